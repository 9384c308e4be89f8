package com.lorranex.baby.pics;

// Tells its listener when the network comes and goes.
public class ConnectivityMonitor {
    public final Listener listener;

    public interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }

    public ConnectivityMonitor(Listener listener) {
        this.listener = listener;
    }
}
