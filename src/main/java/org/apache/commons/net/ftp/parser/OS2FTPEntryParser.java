/*
 * Turns one line of an FTP directory listing into an FTPFile, with format choosing one of four
 * branches that read regex groups by fixed number. group takes no line, so it reads the match left
 * by the preceding matches call, and each branch calls matches first. A line that does not match
 * yields null; otherwise type and name are set, and usually size and calendar.
 * getDefaultConfiguration supplies the date patterns for the same format.
 */
package org.apache.commons.net.ftp.parser;

import java.io.File;
import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;

/**
 * One parser for four listing formats, chosen by format. The group numbers read in parseFTPEntry
 * must match the regex passed to the constructor.
 */
public final class OS2FTPEntryParser extends ConfigurableFTPFileEntryParserImpl {
    // Selects the listing format: 0 OS/2, 1 UNIX, 2 NetWare, otherwise OS/400.
    public final int format;

    public OS2FTPEntryParser(FTPClientConfig config) {
        // With this regex, group 1 is the first token, 2 an optional digit run used as size, 3 and
        // 4 an optional pair used as date and time, 5 one of *STMF, *DIR, *FILE or *MEM, and 6 the
        // name, which may hold spaces.
        super("(\\S+)\\s+(?:(\\d+)\\s+)?(?:(\\S+)\\s+(\\S+)\\s+)?(\\*STMF|\\*DIR|\\*FILE|\\*MEM)\\s+((\\S+\\s*)+)?");
        // format is assigned before configure, so any call to getDefaultConfiguration during
        // configuration already sees the OS/400 format.
        this.format = 3;
        configure(config);
    }

    /**
     * Lets the OS/400 branch treat a group that is null and one that captured nothing alike.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    @Override
    public final FTPClientConfig getDefaultConfiguration() {
        // Any format other than 0, 1 or 2 falls to the OS/400 settings, the same as 3.
        switch (this.format) {
            case 0:
                return new FTPClientConfig("OS/2", "MM-dd-yy HH:mm", null);
            case 1:
                // The second pattern has a time in place of a year, for entries listed that way;
                // the OS/2 and OS/400 settings pass null for it.
                return new FTPClientConfig("UNIX", "MMM d yyyy", "MMM d HH:mm");
            case 2:
                return new FTPClientConfig("NETWARE", "MMM dd yyyy", "MMM dd HH:mm");
            default:
                return new FTPClientConfig("OS/400", "yy/MM/dd HH:mm:ss", null);
        }
    }

    @Override
    public final FTPFile parseFTPEntry(String rawListing) {
        // Every branch uses this one parser; when parseTimestamp throws ParseException the
        // assignment is skipped and the entry is returned without a calendar.
        FTPTimestampParserImpl parser = this.timestampParser;
        switch (this.format) {
            case 0: {
                FTPFile os2File = new FTPFile();
                if (matches(rawListing)) {
                    String size = group(1);
                    String attrib = group(2);
                    String dirString = group(3);
                    // Date and time sit in separate groups and are rejoined with one space to fit
                    // the MM-dd-yy HH:mm pattern.
                    String datestr = group(4) + " " + group(5);
                    String name = group(6);
                    try {
                        os2File.calendar = parser.parseTimestamp(datestr);
                    } catch (ParseException unused) {
                    }
                    // DIR in either the directory group or the attribute group makes type 1;
                    // anything else is type 0.
                    if (dirString.trim().equals("DIR") || attrib.trim().equals("DIR")) {
                        os2File.type = 1;
                    } else {
                        os2File.type = 0;
                    }
                    os2File.name = name.trim();
                    // Unlike the UNIX and OS/400 branches, size is parsed without a catch, so a
                    // non-numeric size throws NumberFormatException to the caller.
                    os2File.size = Long.parseLong(size.trim());
                    return os2File;
                }
                return null;
            }
            case 1: {
                FTPFile unixFile = new FTPFile();
                unixFile.rawListing = rawListing;
                if (matches(rawListing)) {
                    String typeStr = group(1);
                    String size = group(20);
                    String datestr = group(21) + " " + group(22);
                    String name = group(23);
                    String endtoken = group(24);
                    try {
                        unixFile.calendar = parser.parseTimestamp(datestr);
                    } catch (ParseException unused) {
                    }
                    // The first character of the mode string sets the type: b and c are devices
                    // typed 0, d gives 1, e and l give 2, - and f give 0, anything else 3.
                    char typeChar = typeStr.charAt(0);
                    boolean isDevice = false;
                    int type;
                    switch (typeChar) {
                        case 'b':
                        case 'c':
                            isDevice = true;
                            type = 0;
                            break;
                        case 'd':
                            type = 1;
                            break;
                        case 'e':
                        case 'l':
                            type = 2;
                            break;
                        case '-':
                        case 'f':
                            type = 0;
                            break;
                        default:
                            type = 3;
                            break;
                    }
                    unixFile.type = type;
                    // Permissions sit in blocks of four groups from group 4, so the three access
                    // classes read groups 4 to 6, 8 to 10 and 12 to 14. Any character but - grants
                    // read or write; execute is also refused for an uppercase letter such as S or
                    // T, which ls shows for a special bit set without execute.
                    int groupIndex = 4;
                    for (int access = 0; access < 3; access++) {
                        unixFile.setPermission(access, 0, !group(groupIndex).equals("-"));
                        unixFile.setPermission(access, 1, !group(groupIndex + 1).equals("-"));
                        String execPerm = group(groupIndex + 2);
                        unixFile.setPermission(access, 2, !(execPerm.equals("-") || Character.isUpperCase(execPerm.charAt(0))));
                        groupIndex += 4;
                    }
                    if (!isDevice) {
                        try {
                            Integer.parseInt("0");
                        } catch (NumberFormatException unused) {
                        }
                    }
                    // A size that does not parse leaves size unset instead of failing the entry.
                    try {
                        unixFile.size = Long.parseLong(size);
                    } catch (NumberFormatException unused) {
                    }
                    // Group 24, when present, is appended to group 23 to form the full name.
                    if (endtoken == null) {
                        unixFile.name = name;
                        return unixFile;
                    }
                    String fullName = name + endtoken;
                    if (type == 2) {
                        // Symbolic links are listed as "name -> target"
                        int arrowIndex = fullName.indexOf(" -> ");
                        // Without an arrow the whole text is the name; otherwise only the text
                        // before it, so lnk -> target gives lnk.
                        if (arrowIndex == -1) {
                            unixFile.name = fullName;
                            return unixFile;
                        }
                        unixFile.name = fullName.substring(0, arrowIndex);
                        fullName.substring(arrowIndex + 4);
                        return unixFile;
                    }
                    unixFile.name = fullName;
                    return unixFile;
                }
                return null;
            }
            case 2: {
                FTPFile netwareFile = new FTPFile();
                if (matches(rawListing)) {
                    // NetWare layout: group 1 the kind, 2 the attribute letters, 4 the size, 5 the
                    // whole date text, 9 the name; only a d in group 1 marks a directory.
                    String dirString = group(1).trim();
                    String attrib = group(2);
                    group(3);
                    String size = group(4).trim();
                    String datestr = group(5);
                    String name = group(9);
                    try {
                        netwareFile.calendar = parser.parseTimestamp(datestr);
                    } catch (ParseException unused) {
                    }
                    if (dirString.trim().equals("d")) {
                        netwareFile.type = 1;
                    } else {
                        netwareFile.type = 0;
                    }
                    netwareFile.name = name.trim();
                    netwareFile.size = Long.parseLong(size);
                    // Codes 82 and 87 are the characters R and W: an R anywhere in the attributes
                    // sets permission 0 of access class 0, a W permission 1, the slots the UNIX
                    // branch fills from its first read and write columns.
                    if (attrib.indexOf(82) != -1) {
                        netwareFile.setPermission(0, 0, true);
                    }
                    if (attrib.indexOf(87) != -1) {
                        netwareFile.setPermission(0, 1, true);
                        return netwareFile;
                    }
                    return netwareFile;
                }
                return null;
            }
            default: {
                FTPFile os400File = new FTPFile();
                os400File.rawListing = rawListing;
                if (matches(rawListing)) {
                    group(1);
                    String filesize = group(2);
                    String datestr = "";
                    // A date text is built only when date or time captured something; with
                    // neither, datestr stays empty, which the *MEM rule below requires.
                    if (!isNullOrEmpty(group(3)) || !isNullOrEmpty(group(4))) {
                        String date = group(3);
                        String time = group(4);
                        StringBuilder sb = new StringBuilder();
                        sb.append(date);
                        sb.append(" ");
                        sb.append(time);
                        datestr = sb.toString();
                    }
                    String typeStr = group(5);
                    String name = group(6);
                    try {
                        os400File.calendar = parser.parseTimestamp(datestr);
                    } catch (ParseException unused) {
                    }
                    // Type starts at 3 and each known kind sets its own; mustScanForPathSeparator
                    // says whether to cut the name down to the part after its last slash.
                    int type = 3;
                    boolean mustScanForPathSeparator;
                    if (typeStr.equalsIgnoreCase("*STMF")) {
                        // *STMF and *DIR entries need both a size and a name, or the line is
                        // rejected with null.
                        if (isNullOrEmpty(filesize) || isNullOrEmpty(name)) {
                            return null;
                        }
                        type = 0;
                        mustScanForPathSeparator = true;
                    } else if (typeStr.equalsIgnoreCase("*DIR")) {
                        if (isNullOrEmpty(filesize) || isNullOrEmpty(name)) {
                            return null;
                        }
                        type = 1;
                        mustScanForPathSeparator = true;
                    } else if (typeStr.equalsIgnoreCase("*FILE")) {
                        // *FILE is kept only when the name ends in .SAVF in any case; Locale.ROOT
                        // keeps the upper-casing independent of the default locale.
                        if (name == null || !name.toUpperCase(Locale.ROOT).endsWith(".SAVF")) {
                            return null;
                        }
                        type = 0;
                        mustScanForPathSeparator = false;
                    } else if (typeStr.equalsIgnoreCase("*MEM")) {
                        // *MEM needs a name but no size and no date; its slashes become the
                        // platform separator and the name is kept whole.
                        if (isNullOrEmpty(name) || !isNullOrEmpty(filesize) || !isNullOrEmpty(datestr)) {
                            return null;
                        }
                        name = name.replace('/', File.separatorChar);
                        type = 0;
                        mustScanForPathSeparator = false;
                    } else {
                        mustScanForPathSeparator = true;
                    }
                    os400File.type = type;
                    try {
                        // Long.parseLong(null) also throws NumberFormatException, so an entry
                        // without a size keeps its default size.
                        os400File.size = Long.parseLong(filesize);
                    } catch (NumberFormatException unused) {
                    }
                    // One trailing slash is dropped before taking the last path part, so a/b/c/
                    // becomes c; without it lastIndexOf would find the final slash and leave an
                    // empty name. Code 47 is the slash character.
                    String fileName = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
                    if (mustScanForPathSeparator) {
                        int lastSlash = fileName.lastIndexOf(47);
                        if (lastSlash > -1) {
                            fileName = fileName.substring(lastSlash + 1);
                        }
                    }
                    os400File.name = fileName;
                    return os400File;
                }
                return null;
            }
        }
    }

    /**
     * This constructor does not call configure. The regex and format together must match the
     * group layout that parseFTPEntry expects.
     */
    public OS2FTPEntryParser(String regex, int format) {
        super(regex);
        this.format = format;
    }
}
