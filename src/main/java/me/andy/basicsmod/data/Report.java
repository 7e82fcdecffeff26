package me.andy.basicsmod.data;

import java.util.UUID;

/**
 * A report filed by one player against another. The unit of timestamp is whatever the caller
 * supplies.
 */
public record Report(
        UUID reportId,
        UUID reporterUuid,
        String reporterName,
        UUID reportedUuid,
        String reportedName,
        String reason,
        String text,
        long timestamp
) {
    /**
     * Constructor for when a new report is created without a pre-existing ID.
     * @param reporterUuid The UUID of the player who filed the report.
     * @param reporterName The name of the player who filed the report.
     * @param reportedUuid The UUID of the player who is being reported.
     * @param reportedName The name of the player who is being reported.
     * @param reason A short reason for the report.
     * @param text A detailed message explaining the report.
     * @param timestamp The time the report was received.
     */
    public Report(UUID reporterUuid, String reporterName, UUID reportedUuid, String reportedName, String reason, String text, long timestamp) {
        // New reports get a random id. The canonical constructor is for a report whose id already
        // exists.
        this(UUID.randomUUID(), reporterUuid, reporterName, reportedUuid, reportedName, reason, text, timestamp);
    }
}
