/*
 * Holds the monitor's settings as a Properties table loaded from the preference file, with typed
 * getters for the server address, window name, images and table headers. load also turns every
 * role entry into an ApplicationStatusPreference kept by role id. The colors and status images are
 * created on the Display given to the constructor, so they belong to that Display.
 */
package tw.com.jaltetix.monitor.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Preference extends Properties {
    public static final String ROLE_QUALIFIER = "mon_client.preference.role";
    public static final String LINK_QUALIFIER = "mon_client.preference.link";
    public static final String IP_QUALIFIER = "mon_client.preference.ip";
    public static final String PORT_QUALIFIER = "mon_client.preference.port";
    public static final String CUSTOM_NAME_QUALIFIER = "mon_client.preference.custom.name";
    public static final String ENCODING_QUALIFIER = "mon_client.encoding";
    public static final String IMAGE_WARNING_QUALIFIER = "mon_client.preference.image.warning";
    public static final String IMAGE_ERROR_QUALIFIER = "mon_client.preference.image.error";
    public static final String IMAGE_OK_QUALIFIER = "mon_client.preference.image.ok";
    public static final String IMAGE_LOGO_QUALIFIER = "mon_client.preference.image.logo";
    public static final String TABLE_XACT_QUALIFIER = "mon_client.preference.table.xact";
    public static final String TABLE_FLOW_QUALIFIER = "mon_client.preference.table.flow";
    public static final String TABLE_EXCP_QUALIFIER = "mon_client.preference.table.excp";
    public static final String ROLE = "role";
    public static final String LINK = "link";
    /**
     * SimpleDateFormat is not thread-safe, so concurrent use of these shared instances needs
     * outside coordination.
     */
    public static final SimpleDateFormat DTF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat DF = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat TF = new SimpleDateFormat("HH:mm:ss");

    public final Color RED;
    public final Color GREEN;
    public final Color YELLOW;
    public final Color BLUE;

    private Image ok = null;
    private Image error = null;
    private Image warning = null;
    private Display d = null;

    /**
     * Maps a role id, the key text after the role qualifier and its separator, to its parsed
     * ApplicationStatusPreference; only load fills it.
     */
    private HashMap roleMap = new HashMap();

    private String[] roles = null;
    private String currentRole = null;

    public Preference(Display d) {
        this.d = d;
        RED = new Color(d, 255, 0, 0);
        GREEN = new Color(d, 0, 255, 0);
        YELLOW = new Color(d, 255, 255, 0);
        BLUE = new Color(d, 0, 0, 255);
    }

    /**
     * After the normal properties load, every key starting with the role qualifier is a role entry
     * whose value is a slash-separated list of tokens. For key mon_client.preference.role.ABCDEF
     * with value name=Main/ap=true/db=false, the role id is ABCDEF, the name is Main, ap is true
     * and db is false. Each prefix is skipped along with one separator character, unknown tokens
     * are ignored, and any flag text other than true in any case gives false.
     */
    public void load(InputStream is) throws IOException {
        super.load(is);
        for (Iterator it = this.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(ROLE_QUALIFIER)) {
                String role = key.substring(ROLE_QUALIFIER.length() + 1);
                ApplicationStatusPreference asp = new ApplicationStatusPreference(
                        role);
                String value = this.getProperty(key);
                // Properties.load reads the file as ISO-8859-1. Encoding back to ISO-8859-1 and
                // decoding with the configured charset turns the raw bytes back into text. No
                // charset name, or an unsupported one, leaves the value as read.
                try {
                    value = new String(value.getBytes("ISO-8859-1"),
                            this.getProperty(ENCODING_QUALIFIER, "ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                    ; // do nothing
                }
                StringTokenizer tokens = new StringTokenizer(value, "/");
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    if (token.startsWith("name")) {
                        asp.setRoleName(token.substring(5));
                    } else if (token.startsWith("ap")) {
                        asp.setAp(Boolean.valueOf(token.substring(3)));
                    } else if (token.startsWith("db")) {
                        asp.setDb(Boolean.valueOf(token.substring(3)));
                    } else if (token.startsWith("mq")) {
                        asp.setMq(Boolean.valueOf(token.substring(3)));
                    } else if (token.startsWith("hsm")) {
                        asp.setHsm(Boolean.valueOf(token.substring(4)));
                    } else if (token.startsWith("link")) {
                        asp.setLink(Boolean.valueOf(token.substring(5)));
                    }
                }
                // A later load with the same role id replaces the earlier entry.
                roleMap.put(role, asp);
            }
        }
    }

    public synchronized void setCurrentRole(String role) {
        this.currentRole = role;
    }

    public String getCurrentRole() {
        return this.currentRole;
    }

    /**
     * The order follows the HashMap, not the file.
     */
    public String[] getRoles() {
        return (String[]) roleMap.keySet().toArray(new String[0]);
    }

    /**
     * Returns null for a role that load never saw.
     */
    public ApplicationStatusPreference getApplicationStatusPreference(String role) {
        return (ApplicationStatusPreference) roleMap.get(role);
    }

    /**
     * Created on the first call and reused afterwards, as are the error and ok images below.
     */
    public Image getWarningImage() {
        if (warning == null) {
            warning = getImage(getProperty(IMAGE_WARNING_QUALIFIER));
        }
        return warning;
    }

    public Image getErrorImage() {
        if (error == null) {
            error = getImage(getProperty(IMAGE_ERROR_QUALIFIER));
        }
        return error;
    }

    public Image getOkImage() {
        if (ok == null) {
            ok = getImage(getProperty(IMAGE_OK_QUALIFIER));
        }
        return ok;

    }

    /**
     * Unlike the status images, the logo is not cached, so each call creates a new Image.
     */
    public Image getLogoImage() {
        return getImage(getProperty(IMAGE_LOGO_QUALIFIER));
    }

    private Image getImage(String filename) {
        return new Image(d, filename);
    }

    public String getServerIP() {
        return getProperty(IP_QUALIFIER);
    }

    public String getCustomName() {
        return getProperty(CUSTOM_NAME_QUALIFIER);
    }

    /**
     * A missing or non-numeric port value makes this return 0 instead of throwing.
     */
    public int getServerPort() {
        int port = 0;
        try {
            port = Integer.valueOf(getProperty(PORT_QUALIFIER)).intValue();
        } catch (Exception e) {
            ;
        }
        return port;
    }

    /**
     * Column titles are the slash-separated parts of the property, so Time/Code/Amount gives three
     * headers; the property must be present, and the flow and exception headers below follow the
     * same rule.
     */
    public String[] getXactHeader() {
        String xactHeader = getProperty(TABLE_XACT_QUALIFIER);
        return xactHeader.split("/");
    }

    public String[] getFlowHeader() {
        String flowHeader = getProperty(TABLE_FLOW_QUALIFIER);
        return flowHeader.split("/");
    }

    public String[] getExcpHeader() {
        String excpHeader = getProperty(TABLE_EXCP_QUALIFIER);
        return excpHeader.split("/");
    }

}
