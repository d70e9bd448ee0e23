/*
 * Adds no members of its own; it only extends ProgressEventSource.
 */
package unnamed;

public interface ProgressSource extends ProgressEventSource {
}
