/*
 * Supplies new objects; FactoryPool calls it whenever its backing pool is empty.
 */
package pool;

public interface Factory {
    public abstract Object newInstance();
}
