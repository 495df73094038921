// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Unlike Bukkit, where ItemMeta is an interface that only the server implements and hands out from
 * item stacks, this stub is a plain class that callers can build directly with new, and its equals
 * compares only the fields listed in state().
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private EnumSet<ItemFlag> itemFlags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private HashMap<NamespacedKey, Object> persistentData = new HashMap<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... flags) {
        itemFlags.addAll(Arrays.asList(flags));
    }

    public boolean isUnbreakable() {
        return unbreakable;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    /** Writes through to this meta. */
    public PersistentDataContainer getPersistentDataContainer() {
        return new PersistentDataContainer(persistentData);
    }

    /** Everything that makes two metas alike. */
    protected List<Object> state() {
        return Arrays.asList(displayName, lore, itemFlags, unbreakable, persistentData);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && other.getClass() == getClass() && state().equals(meta.state());
    }

    @Override
    public int hashCode() {
        return state().hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            copy.itemFlags = itemFlags.clone();
            copy.persistentData = (HashMap<NamespacedKey, Object>) persistentData.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
