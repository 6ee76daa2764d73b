// Stand-in for Bukkit 1.20's InventoryEvent: only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryEvent {
    protected InventoryView transaction;

    public InventoryEvent(InventoryView transaction) {
        this.transaction = transaction;
    }

    public InventoryView getView() {
        return transaction;
    }
}
