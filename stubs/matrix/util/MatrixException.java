package matrix.util;

public class MatrixException extends Exception {
    public MatrixException(String message) { super(message); }
}
