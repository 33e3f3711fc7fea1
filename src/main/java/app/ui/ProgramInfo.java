/*
 * Mutable holder pairing a programme's start and end times with its JSON metadata.
 */
package app.ui;

import org.json.JSONObject;

public final class ProgramInfo {
    public long endTime;
    public JSONObject metadata;
    public long startTime;
}
