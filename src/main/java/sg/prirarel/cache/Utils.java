/*
 * A stream-copy helper that moves data in 1024-byte chunks until read returns -1; any exception
 * stops the copy and is not passed to the caller.
 */
package sg.prirarel.cache;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * 把输入流全部拷贝到输出流，两个流都不关闭
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
