package com.lorranex.baby.pics;

// Holds the listener for network changes; nothing reports any, as the loader reads local files only.
public class ConnectivityMonitor {
    public final Listener listener;

    public interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }

    public ConnectivityMonitor(Listener listener) {
        this.listener = listener;
    }
}
