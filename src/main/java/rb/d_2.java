/*
 * Combines a_2 and ya.c_2 into one interface type, adding no members.
 */
package rb;

import ya.c_2;

public interface d_2 extends a_2, c_2
{

}
