/*
 * Stand-in for the crash-report client's report details under their build name (Raygun, a
 * service that can't be had here).
 */
package e.g.a.k.a;

import java.util.Map;

public class g_2 {

    private String errorClassName;
    private String errorMessage;
    private e.g.a.k.c.a user;
    private Map<Object, Object> customData;
    private String version;
    private String machineName;

    /** The custom data, null until set. */
    public Map<Object, Object> a() {
        return customData;
    }

    @SuppressWarnings("unchecked")
    public void f(Map customData) {
        this.customData = customData;
    }

    /** The user. */
    public e.g.a.k.c.a b() {
        return user;
    }

    /** Sets the app's version. */
    public void n(String version) {
        this.version = version;
    }

    /** Sets the machine's id. */
    public void i(String machineName) {
        this.machineName = machineName;
    }

    public void setError(Throwable error) {
        errorClassName = error.getClass().getName();
        errorMessage = error.getMessage();
    }

    public void setUser(e.g.a.k.c.a user) {
        this.user = user;
    }

    public String getErrorClassName() {
        return errorClassName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getVersion() {
        return version;
    }

    public String getMachineName() {
        return machineName;
    }
}
