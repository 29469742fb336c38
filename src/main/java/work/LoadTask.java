package work;

import java.util.concurrent.Callable;

/** A load whose result is handed on (a failed load hands on null). */
public interface LoadTask extends Callable<Object> {
}
