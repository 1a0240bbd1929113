// Stands in for the chat SDK: the connection states ChatManager reports.
package cn.wildfirechat.client;

public interface ConnectionStatus {
    int ConnectionStatusTokenIncorrect = -5;
    int ConnectionStatusLogout = -2;
    int ConnectionStatusUnconnected = -1;
    int ConnectionStatusConnecting = 0;
    int ConnectionStatusConnected = 1;
}
