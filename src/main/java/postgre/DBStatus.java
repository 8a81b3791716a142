/*
 * Plain holder for a database's type, version, connection settings, table and greenhouse name,
 * each defaulting to an empty string.
 */
package postgre;

public class DBStatus {
	public String dbType = "";
	public String version = "";

	public String ip = "";
	public String port = "";
	public String name = "";
	public String username = "";
	public String password = "";
	
	public String table = "";
	public String greenhouse = "";
}
