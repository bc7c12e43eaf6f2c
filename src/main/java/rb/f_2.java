/*
 * Joins g_2 and kb.p_2, declaring d, a two-argument h and a nested a_2 subtype.
 */
package rb;

import kb.p_2;

public interface f_2 extends g_2, p_2
{

    public abstract a_2 d();

    public abstract Object h(Object obj, Object obj1);

    public static interface a_2 extends d_2, p_2
    {

    }
}
