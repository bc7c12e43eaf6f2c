/*
 * Joins g_2 and kb.a_2 and declares a single no-argument get returning Object.
 */
package rb;

public interface e_2 extends g_2, kb.a_2
{

    public abstract Object get();
}
