/*
 * Holds one server endpoint: an address string and port.
 */
package p2ctest;

class Server_Info {
    public String serverIP;
    public int serverPort;
};
