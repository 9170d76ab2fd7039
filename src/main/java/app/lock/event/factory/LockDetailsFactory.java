/*
 * Builds a LockDetails payload from repository info and maps its version string through
 * LockTypeParser. Null info gives a null payload.
 */
package app.lock.event.factory;

import app.device.info.ResourceInfo;
import app.lock.event.EventPayload;
import app.lock.event.impl.LockDetails;
import app.lock.type.parse.LockTypeParser;

public class LockDetailsFactory {
    public static EventPayload create(ResourceInfo info) {
        if (info == null) {
            return null;
        }
        // The version is upper-cased by LockTypeParser, so a null version throws
        // NullPointerException.
        return new LockDetails(info.getName(), info.getUrl(), LockTypeParser.fromString(info.getVersion()), info.getDescription(), info.isVisible(), info.isEnabled(), info.isReadOnly(), info.isHidden(), info.isRemovable(), info.getId());
    }
}
