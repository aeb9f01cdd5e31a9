/*
 * Holds one server's address and port; P2CThread connects using both fields.
 */
package LanveRix;

/**
 * 服务器信息
 */
public class Server_Info {
    public String serverIP;
    public int serverPort;
}
