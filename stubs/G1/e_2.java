/* Stand-in for the consent SDK's form error (see c_2): the stand-in never fails. */
package G1;

public class e_2 {
}
