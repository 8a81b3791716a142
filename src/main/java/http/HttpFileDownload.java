/*
 * Downloads one URL, taken from the first argument or a built-in default, and saves its body as
 * SendSchedule2.xml in the working directory. main opens the connection with a 5-second connect
 * and 10-second read timeout, prints the Last-Modified time, then copies the stream one byte at a
 * time until read returns -1.
 */
package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/*
URLオブジェクトを取得しopenConnectionで接続
リクエストが成功すればHTTPヘッダが取得される

InputStreamから読み込んだデータをファイルに保存する

*/

public class HttpFileDownload {
	public static void main(String args[]){
		try{
			URLConnection conn = null;
			try{
				
				URL url = new URL(args.length > 0 ? args[0] : "http://downloads.example/test2/SendSchedule.xml");
				conn = url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				
			} catch(SocketTimeoutException e){
			} catch(MalformedURLException e){
			}

			System.out.println(new Date(conn.getLastModified()));
			InputStream in = conn.getInputStream();
	
			// ドキュメントの保存
			File file = new File("SendSchedule2.xml");
			// false means truncate, so an existing SendSchedule2.xml is replaced rather than
			// appended to.
			FileOutputStream out = new FileOutputStream(file, false);
			// Both streams are closed even when the copy fails part way.
			try{
				int b;
				while((b = in.read()) != -1){
					out.write(b);
				}
			}finally{
				out.close();
				in.close();
			}
		} catch(IOException e){
			e.printStackTrace();
		}
	}
}
