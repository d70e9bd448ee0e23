/*
 * Read-only list view over the capture groups of the Matcher held in a MatchState, with index 0
 * the whole match.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatcherGroupList extends IndexedList {
    public final MatchState matcherState;

    public MatcherGroupList(MatchState matchState) {
        super(0);
        this.matcherState = matchState;
    }

    @Override // unnamed.IndexedList
    public final Object get(int i) {
        // Matcher.group throws IllegalStateException when there is no current match.
        String group = ((Matcher) this.matcherState.matcher).group(i);
        // A group that did not take part in the match appears as "" rather than null.
        return group == null ? "" : group;
    }

    @Override // unnamed.IndexedList
    public final int getSize() {
        // Counts group 0 too; for example, the pattern (a)(b) gives size 3.
        return ((Matcher) this.matcherState.matcher).groupCount() + 1;
    }

    @Override
    public final boolean contains(Object obj) {
        // Every element is a String, so other types answer false or -1 without searching.
        if (obj instanceof String) {
            return super.contains((String) obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof String) {
            return super.indexOf((String) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof String) {
            return super.lastIndexOf((String) obj);
        }
        return -1;
    }
}
