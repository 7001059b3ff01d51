package com.meldatia.app.chakra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Collects preference records into named sections and renders them as text. Each section body is
 * hex-escaped, common tokens are shortened to one letter, and a CRC32 of the encoded body is
 * written before it, so the body is verified in its encoded form.
 */
public class PrefsBackup {
    private SharedPreferences prefs; // reference to app prefs container
    private Context context; // reference to calling activity
    private HashMap sections;

    private final String spaceToken = "``_";
    private final String tagToken = "<~>";
    private String header = "Call doBackup First!";


    // define the tokens and replacements to create - tighter backups
    String[] tokens     = new String [] {spaceToken, tagToken, " ", "[_]", "[.]", "[,]", "[=]", "[:]", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    String[] replacements = new String[] {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public PrefsBackup(Context context, SharedPreferences prefs){
        this.prefs = prefs;
        this.context = context;
        sections = new HashMap();
    }

    /**
     * Hex-escapes the source string, then replaces every hex-escaped token with its single-letter replacement.
     *
     * @param source The string to encode
     * @return The hex-escaped string with all escaped tokens replaced by their replacements
     */
    String encodeTokens(String source){

      // Example: "a 1" escapes to "G61G20G31". Then " " (G20) becomes K and "1" (G31) becomes R,
      // giving "G61KR".
      String result = this.toHexEscape(source);

        for (int i = 0; i < tokens.length; i++)
        {
            // Escaped patterns contain only letters and digits, so replaceAll's regex syntax has
            // no effect on them.
            String escappedToken = this.toHexEscape(this.tokens[i]);
            result = result.replaceAll(escappedToken, replacements[i]);
        }
        return result;
    }

    /**
     * Formats a header entry to mark the beginning of a new backup, including the current app version name
     * and an ISO format timestamp for the current device time.
     *
     * @return A formatted string with app version and date, to be placed at the top of the backup string.
     */
    String buildHeader (){
        // Stays empty if the package lookup fails. The exception is swallowed, so a header is
        // still produced.
        String appName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appName = pInfo.versionName;
        }catch(Exception e){}
        return context.getResources().getString(R.string.app_name) + " Ver " + appName + " Backup " + timestamp();
    }

    /**
     * Creates a single backup string consisting of one or more sections
     *
     * Blows up if the parameter is null but wth would you call this with a null param? Every section needs a name or there would be no way to tell them apart.
     * @param sections Variable list of section names to build. Usually there would be only one section but it's possible to do multiple sections. All sections must have a unique name for this to work.
     *
     * @return A single formatted backup string that can be restored  at any time.
     */
    String buildBackup(String... sections){

        StringBuilder result = new StringBuilder();

        // Rebuilt on every call, so each backup carries the current time.
        header = buildHeader();
        // Sections are emitted in argument order. The header goes inside each section's data, so
        // it is encoded and covered by that section's checksum. Sections with no records are left
        // out. Buffers are never cleared here, so calling again repeats earlier records plus any
        // appended since.
        for (String section : sections)
        {
            String sectionValues = sectionBuffer(section).toString();
            if (!sectionValues.equals("")){
                result.append(wrapSection(section, header + "\n" + sectionValues));
            }
        }
        return result.toString();
    }

    /**
     * Calculates a CRC32 checksum and returns it as a String
     * @param data The string to checksum
     * @return The CRC as a string
     */
    String checksum(String data){

        // When called from wrapSection the data is plain ASCII, so the default charset does not
        // change the bytes. The result is the unsigned 32-bit value in decimal, from 0 to
        // 4294967295.
        byte[] bytes = data.getBytes();
        Checksum checksum = new CRC32();
        // update the current checksum with the specified array of bytes
        checksum.update(bytes, 0, bytes.length);
        // get the current checksum value
        return "" + checksum.getValue();
    }


    /**
     * Wraps a section tag around a section of strings and formats them as virtual lines. Each section is on a separate vline
     * @param tag Name of the section in the form <name>data</name>
     * @param data String containing the section data, preferably formatted as separate key=value lines
     * @return a section string in the form <name> / data / </name>
     */
    String wrapSection (String tag, String data) { // format an entire configuration section
        // buildBackup never passes empty data, because the header is always included.
        if (data.equals("")) return "";
        // Encoding turns every newline into "HA", so the whole body ends up on one line between
        // the checksum line and the closing tag.
        data = encodeTokens(data);
        return "<" + tag + ">" + "\n"                     // open section tag on new line
                + checksum(data) + "\n"               // checksum for the following data
                + data + "\n"                         // insert the data and a close virtual line
                + "</" + tag + ">" + "\n\n";          // close section tag
    }

    /**
     * Returns the current device date/time in ISO format yyyy-MM-dd HH:mm:ss
     * @return formatted date/time string
     */
    String timestamp() {
        // Uses the device time zone and default locale.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return (fmt.format(calendar.getTime()));
    }

    /**
     * retrieves a StringBuilder to be used to build the records for a particular section.
     *
     * Automatically creates a new one if the given name does not exist
     * @param name Name of the section
     * @return StringBuilder containing the records for the current section
     */
    StringBuilder sectionBuffer(String name){

        // There is one builder per name. An unknown name gets an empty builder, so building a
        // section that was never appended to yields nothing.
        if (!sections.containsKey(name)) {
            sections.put(name, new StringBuilder());
        }
        return (StringBuilder)sections.get(name);
    }

    /**
     * Appends a record of a specific int value from the default preferences container.
     * Writes one line in the form {@code pref:I=<value>}
     * The I instructs the restore() function that the value has to be parsed as an int
     * @param section name of the section we are currently adding to
     * @param pref Shared pref ID
     * @param def Default value to return if the pref value does not exist
     * @return a reference to this object, to support fluent calls
     */
    public PrefsBackup appendInt (String section, String pref, int def){
        // def is used only when the key is missing. A key stored with another type makes getInt
        // throw ClassCastException.
        String value = prefs.getInt(pref,def) + "";
        sectionBuffer(section).append(pref + ":I=" + value + "\n");
        return this;
    }

    /**
     * Appends a record of a specific String value from the default preferences container in the form {@code pref:S=<value>}
     * @param section name of the section we are currently adding to
     * @param pref Shared pref ID
     * @param def Default value to return if the pref value does not exist
     * @return a reference to this object, to support fluent calls
     */
    public PrefsBackup appendString (String section, String pref, String def){
        String value = prefs.getString(pref,def);
        // A null value (a missing key with a null def) is written as the text "null".
        sectionBuffer(section).append(pref + ":S=" + value + "\n");
        return this;
    }

    /**
     * Appends a specific Boolean value from the default preferences container in the form {@code pref:B=<value>} where {@code <value> = Y/N}
     * Y = True, N = False
     * @param section name of the section we are currently adding to
     * @param pref Shared pref ID
     * @param def Default value to return if the pref value does not exist
     * @return a reference to this object, to support fluent calls
     */
    public PrefsBackup appendBoolean(String section, String pref, boolean def){
        boolean value = prefs.getBoolean(pref,def);
        sectionBuffer(section).append(pref + ":B=" + (value? "Y" : "N") + "\n");
        return this;
    }

    /**
     * Substitutes every character with its upper case hex code.
     * Token standard is H for 1-digit, G for 2-digit and 0 for 3-digit hex codes; 4-digit codes get no prefix
     * @param source The string to escape
     * @return The hex-escaped string
     */
    String toHexEscape (String source) {
        // A char is at most 0xFFFF, so each code has at most 4 hex digits and the prefix fixes its
        // length: H plus 1 digit, G plus 2, "0" plus 3 (4 characters), and no prefix for 4 digits.
        // A 4-digit code never starts with 0, H or G. Examples: '\n' -> "HA", 'A' -> "G41", 0x3A9
        // -> "03A9", 0x20AC -> "20AC".
        StringBuffer result = new StringBuffer();
        char[] dChars = source.toCharArray(); // allChars in string

        for (int i=0 ; i < dChars.length; i ++)
        {

            if (dChars[i] <= 0x0f) {

                result.append("H"); // hex code is 1 char only
            } else if (dChars[i] <= 0xff) {
                result.append("G"); // hex code is 2 chars only

            } else if (dChars[i] <= 0x0fff) {
                result.append("0"); // hex code is 3 chars only
            }
            result.append(Integer.toHexString(dChars[i]).toUpperCase() );
        }
        return result.toString();
        }
}
