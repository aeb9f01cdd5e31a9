/*
 * Plain holder for connection and run settings loaded from p2c.properties. Numbers start at 0 and
 * strings at null until a loader fills them, and P2C's loader leaves pin, pan, proId and SerCode
 * unset.
 */
package LanveRix;

public class INI_INFO {
	public String serverIPs 		= null;		//服务器的IP地址，存在多个服务器，用":"分隔
	public String serverPorts 		= null;		//服务器的端口，存在多个服务器，用":"分隔
	public String userID						= null;		//客户端用户ID
	public String destID						= null;		//目标用户编号
	public int rows 		= 0;		//行数
	public int loopNumOfRow 		= 0;		//每行的循环次数
	public int threadNum 		= 0;		//线程数
	public int pkgMaxLen 		= 0;		//包的最大长度
	String pin = null;
	String pan = null;
	String proId = null;
	String SerCode = null;
}
