package matrix.db;

import matrix.util.MatrixException;

public class JPO {
    public static Object invoke(Context ctx, String program, String[] initArgs, String method, String[] methodArgs, Class<?> returnType) throws MatrixException { return null; }
}
