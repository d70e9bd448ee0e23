/*
 * Lookup tables that turn the ordinals of Variant, Corner and NodeStatus into 1-based case
 * numbers. Each table is sized by its enum's values().length and filled once during class
 * initialisation. Slot i holds i + 1, so Corner ordinal 2 maps to 3, and slots never written stay
 * 0.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$unnamed$Variant;
    public static final int[] $SwitchMap$unnamed$Corner;
    public static final int[] $SwitchMap$unnamed$NodeStatus;

    static {
        int[] variantMap = new int[Variant.values().length];
        // Each write sits in its own try catching NoSuchFieldError, so a failing write leaves that
        // slot at 0 and the rest still run.
        try {
            variantMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            variantMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            variantMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            variantMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Variant = variantMap;
        int[] cornerMap = new int[Corner.values().length];
        try {
            cornerMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cornerMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cornerMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cornerMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Corner = cornerMap;
        int[] statusMap = new int[NodeStatus.values().length];
        try {
            statusMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        // NodeStatus gets a fifth slot (ordinal 4 maps to 5); the other two tables stop at four.
        try {
            statusMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$NodeStatus = statusMap;
    }
}
