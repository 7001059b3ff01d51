/* Stand-in for the review SDK's review information (see c_2). */
package D1;

public class b_2 {
}
