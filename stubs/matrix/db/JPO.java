/*
 * Stand-in for the PLM server's client API: runs a server program (JPO). The store must hold a
 * program of that name; the method is then called as public static Object method(Context,
 * String[]) on the class named as the program.
 */
package matrix.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import matrix.util.MatrixException;

public class JPO {

    public static Object invoke(Context ctx, String program, String[] initArgs, String method, String[] methodArgs, Class<?> returnType) throws MatrixException {
        // This stub ignores initArgs and returnType; the real call hands initArgs to the program's
        // constructor.
        Store store = Store.check(ctx);
        synchronized (store) {
            if (store.admin("program", program) == null) {
                throw Store.error("invoke program", program, "does not exist");
            }
        }
        try {
            Method target = Class.forName(program).getMethod(method, Context.class, String[].class);
            if (!Modifier.isStatic(target.getModifiers())) {
                throw Store.error("invoke program", program + ":" + method, "is not a static method");
            }
            return target.invoke(null, ctx, methodArgs);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException ex) {
            throw Store.error("invoke program", program + ":" + method, "cannot be run: " + ex);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            throw new MatrixException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
        }
    }
}
