/* Stand-in for the review SDK's task (see D1.c_2): already completed, successfully. */
package g1;

public class i_2 {
    private final Object result;

    public i_2(Object result) {
        this.result = result;
    }

    public interface a_2 {
        void a(i_2 task);
    }

    /** Calls the listener, since the task is complete. */
    public i_2 b(a_2 onComplete) {
        onComplete.a(this);
        return this;
    }

    public boolean m() {
        return true;
    }

    public Object j() {
        return result;
    }
}
