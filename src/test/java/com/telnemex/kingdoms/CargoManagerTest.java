package com.telnemex.kingdoms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnemex.kingdoms.managers.CargoDefinition;
import com.telnemex.kingdoms.managers.CargoManager;
import com.telnemex.kingdoms.managers.TeamManager;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class CargoManagerTest extends PluginTestBase {

    private CargoManager cargos() {
        return plugin.getCargoManager();
    }

    @Test
    void assignedCargoIsSavedBringsTheDonoTeamAndRefreshesTheHolder() throws Exception {
        Player ana = join("Ana", 0, 0);
        UUID id = ana.getUniqueId();

        cargos().setCargoById(id, " DONO ");

        assertEquals("dono", cargos().getCargoId(id));
        assertEquals(CargoType.DONO, cargos().getCargoType(id));
        assertEquals("Dono", cargos().getDisplayName(id));
        assertEquals("&4[Dono]", cargos().getPrefix(id));
        assertTrue(read("cargos.yml").contains("cargo: dono"));
        assertEquals(TeamType.DONO, plugin.getTeamManager().getTeam(id));
        assertEquals(TeamType.DONO, new TeamManager(plugin).getTeam(id));
        assertEquals("[Dono] Ana", plain(ana.playerListName()));
        assertEquals(List.of(plugin.tr("sidebar.cargo", "cargo", "Dono")), List.copyOf(ana.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getEntries()));

        cargos().setCargo(id, CargoType.DEV);
        assertEquals(TeamType.NONE, plugin.getTeamManager().getTeam(id));
        assertEquals("Dev", cargos().getDisplayName(id));
        cargos().setCargoById(id, "nada disso");
        assertEquals("", cargos().getCargoId(id));
        assertEquals("Membro", cargos().getDisplayName(id));
        assertEquals("\ue802", cargos().getPrefix(id));
    }

    @Test
    void customDefinitionsAreCreatedUpdatedSavedAndRemoved() {
        UUID holder = join("Ana", 0, 0).getUniqueId();
        CargoDefinition guard = cargos().createDefinition("&6Guarda Real");
        assertEquals("guarda_real", guard.key());
        assertEquals("Guarda Real", guard.getDisplayName());
        assertEquals("&6Guarda Real", guard.getVisualText());
        cargos().setCargoById(holder, "Guarda Real");
        assertEquals("guarda_real", cargos().getCargoId(holder));

        assertTrue(cargos().updateDefinition("guarda_real", "&cGuarda Rubra"));
        assertEquals("Guarda Rubra", cargos().getDisplayName(holder));
        assertFalse(cargos().updateDefinition("guarda_real", "  "));
        assertFalse(cargos().updateDefinition("ninguem", "&aX"));

        CargoDefinition archer = cargos().saveDefinition("novo_cargo_3", "", "&a[Arqueiro]");
        assertEquals("arqueiro", archer.key());
        assertEquals("[Arqueiro]", archer.getDisplayName());
        assertEquals(archer, cargos().getDefinitionById("ARQUEIRO"));
        assertNull(cargos().saveDefinition("dev", "Dev", "&b[Dev]"));
        assertEquals(List.of("designer", "dev", "dono", "guarda_real", "arqueiro", "none"), cargos().getCargoOptions());

        assertTrue(cargos().removeDefinition("guarda_real"));
        assertEquals("", cargos().getCargoId(holder));
        assertEquals(List.of(archer), List.copyOf(cargos().getDefinitions()));
        assertFalse(cargos().removeDefinition("guarda_real"));
    }

    @Test
    void definitionKeysStepAroundBuiltInCargosAndTakenKeys() {
        assertEquals("guard", cargos().createDefinition("Guard").key());
        assertEquals("guard_2", cargos().createDefinition("&aGuard").key());
        assertEquals("guard_3", cargos().createDefinition("guard").key());
        assertEquals("dev_2", cargos().createDefinition("&bDev").key());
        assertEquals("cargo", cargos().createDefinition("&c!!").key());
        assertEquals("!!", cargos().getDefinitionById("cargo").getDisplayName());
        assertNull(cargos().createDefinition("   "));
    }

    @Test
    void nameColorsComeFromTheCargoOrFromVipForPlayersWithoutOne() {
        Player vip = join("Ana", 0, 0);
        Player vipWithCargo = join("Bia", 0, 0);
        Player member = join("Caio", 0, 0);
        vip.grant("kingdoms.vip");
        vipWithCargo.grant("kingdoms.vip");
        cargos().createDefinition("Guarda");
        cargos().setCargoById(vipWithCargo.getUniqueId(), "guarda");

        assertTrue(cargos().setNameColor("guarda", " Gold "));
        assertTrue(cargos().setNameColor("VIP", "lime"));
        assertTrue(cargos().setNameColor("dev", "aqua"));
        assertFalse(cargos().setNameColor("none", "red"));

        assertEquals("gold", cargos().getNameColor(vipWithCargo.getUniqueId()));
        assertEquals(NamedTextColor.GOLD, cargos().getNamedTextColor(vipWithCargo.getUniqueId()));
        assertEquals("&a", cargos().getLegacyColorCode(vip.getUniqueId()));
        assertEquals(NamedTextColor.GREEN, colorOf(vip.playerListName(), "Ana"));
        assertEquals("white", cargos().getNameColor(member.getUniqueId()));
        assertEquals("aqua", cargos().getNameColorById("DEV"));
        cargos().setNameColor("dev", "pink");
        cargos().setCargoById(member.getUniqueId(), "dev");
        assertEquals(NamedTextColor.WHITE, cargos().getNamedTextColor(member.getUniqueId()));
        assertEquals("&f", cargos().getLegacyColorCode(member.getUniqueId()));
    }

    @Test
    void chatPrefixIsTheCustomVisualTextAndShowsInChat() {
        Player ana = join("Ana", 0, 0);
        Player bia = join("Bia", 0, 0);
        cargos().createDefinition("&e[Rei]");
        cargos().setCargoById(ana.getUniqueId(), "rei");
        cargos().setCargoById(bia.getUniqueId(), "designer");

        assertEquals("&e[Rei] ", cargos().getChatPrefix(ana.getUniqueId()));
        assertEquals(NamedTextColor.YELLOW, cargos().getChatPrefixComponent(ana.getUniqueId()).color());
        assertEquals("", cargos().getChatPrefix(bia.getUniqueId()));
        assertEquals(Component.empty(), cargos().getChatPrefixComponent(bia.getUniqueId()));
        plugin.getChatManager().sendChat(ana, Component.text("salve"));
        assertEquals("[Local] [Rei] Ana: salve", lastMessage(bia));
    }

    @Test
    void aNewManagerReadsCargosBackFromThePlayersSection() {
        UUID id = join("Ana", 0, 0).getUniqueId();
        cargos().createDefinition("&6Guarda Real");
        cargos().setNameColor("guarda_real", "blue");
        cargos().setNameColor("vip", "gold");
        cargos().setCargoById(id, "guarda_real");

        CargoManager reloaded = new CargoManager(plugin);

        assertEquals("guarda_real", reloaded.getCargoId(id));
        assertEquals("&6Guarda Real", reloaded.getPrefix(id));
        assertEquals("blue", reloaded.getNameColor(id));
        assertEquals("gold", reloaded.getNameColorById("vip"));
    }

    @Test
    void aNewManagerReadsTheOldRootLayoutAndSkipsBadEntries() throws Exception {
        UUID dev = UUID.randomUUID();
        UUID custom = UUID.randomUUID();
        UUID gone = UUID.randomUUID();
        Files.writeString(dataFile("cargos.yml"), dev + ":\n  cargo: dev\n" + custom + ":\n  cargo: Arqueiro\n"
                + gone + ":\n  cargo: sumido\nnot-a-uuid:\n  cargo: dev\n"
                + "definitions:\n  Arqueiro:\n    visualText: '&a[Arq]'\n  dono:\n    displayName: Falso\n");

        CargoManager reloaded = new CargoManager(plugin);

        assertEquals("dev", reloaded.getCargoId(dev));
        assertEquals("arqueiro", reloaded.getCargoId(custom));
        assertEquals("Arqueiro", reloaded.getDisplayName(custom));
        assertEquals("", reloaded.getCargoId(gone));
        assertEquals(1, reloaded.getDefinitions().size());

        reloaded.setCargoById(dev, "designer");
        CargoManager again = new CargoManager(plugin);
        assertEquals("designer", again.getCargoId(dev));
        assertEquals("arqueiro", again.getCargoId(custom));
    }
}
