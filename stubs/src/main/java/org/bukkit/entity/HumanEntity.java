// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface HumanEntity extends InventoryHolder {
}
