/* Stand-in for the consent SDK's request parameters (see c_2). */
package G1;

public class d_2 {
    public static class a_2 {
        /** Whether the user is under the age of consent: the stand-in asks nobody. */
        public a_2 b(boolean underAge) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
