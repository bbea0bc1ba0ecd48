/*
 * Immutable holder of one charger-connected flag, created anew for each battery or power broadcast
 * in BatteryViewModel.
 */
package com.batterystatus.model;

/** Whether a charger is connected; read as {@code isConnected()} and as the {@code isConnected} property. */
public final class ChargeState {
    private final boolean connected;

    public ChargeState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
