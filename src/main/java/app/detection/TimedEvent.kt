/*
 * Holds an event record with value equality. Two TimedEvent objects are equal only when timestamp,
 * data and type all match, and hashCode folds those same three fields together with the multiplier
 * 31.
 */
package app.detection

class TimedEvent(val timestamp: Long, val data: String, val type: EventType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimedEvent

        if (timestamp != other.timestamp) return false
        if (data != other.data) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
