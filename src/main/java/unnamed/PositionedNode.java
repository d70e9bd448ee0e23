/*
 * Node subclass carrying a child list, extras, a layout and display state. The constructor sets
 * extras to ListDefaults.INITIAL, status to UNKNOWN and corner to TOP_RIGHT; clickable and enabled
 * start false and layout starts null.
 */
package unnamed;

import java.util.List;

public final class PositionedNode extends Node {
    public final List children;
    public List extras;
    public MediationConfig layout;
    public boolean clickable;
    public boolean enabled;
    public NodeStatus status;
    public Corner corner;

    public PositionedNode(String id, List children) {
        super(id);
        this.children = children;
        this.extras = ListDefaults.INITIAL;
        this.status = NodeStatus.UNKNOWN;
        this.corner = Corner.TOP_RIGHT;
    }

    @Override // unnamed.Node
    public final Node self() {
        return this;
    }
}
