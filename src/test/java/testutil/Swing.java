/*
 * field reads a field by reflection from the object's runtime class only, not its superclasses;
 * waitFor checks the condition every 50 ms, at most 300 times.
 */
package testutil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** テスト用: パネルの非公開の部品を取り出し、裏のスレッドの結果を待つ */
public class Swing {
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
