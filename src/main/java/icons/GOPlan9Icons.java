/*
 * Loads one SVG icon through the IntelliJ IconManager and exposes it as a shared constant. A
 * private helper loads the icon, checks its argument and its result for null, and turns either
 * null into an exception whose message reportNull builds from an index.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * <br> use  {@link GOPlan9Icons#CPU}
 * One object of type {@link Icon} can be used to paint
 * the CPU icon in ide
 */
public final class GOPlan9Icons {
    /**
     * Loaded during class initialisation, so an exception from load surfaces as an initialisation
     * error on first use of the class.
     */
    public static final @NotNull Icon CPU = load("icons/CPU.svg", -1563109758, 0);

    private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
        if (path == null) {
            reportNull(0);
        }

        // The path is resolved with this class's own class loader; the cache key and flags pass
        // through unchanged.
        Icon icon = IconManager.getInstance().loadRasterizedIcon(path, GOPlan9Icons.class.getClassLoader(), cacheKey, flags);
        if (icon == null) {
            reportNull(1);
        }

        return icon;
    }

    /**
     * Index 1 reports a null return value; any other index reports a null argument.
     */
    private static void reportNull(int index) {
        String format;
        switch(index) {
            case 1:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        Object[] args;
        switch(index) {
            case 1:
                args = new Object[2];
                break;
            default:
                args = new Object[3];
        }

        switch(index) {
            case 1:
                args[0] = "icons/GOPlan9Icons";
                break;
            default:
                args[0] = "path";
        }

        switch(index) {
            case 1:
                args[1] = "load";
                break;
            default:
                args[1] = "icons/GOPlan9Icons";
        }

        switch(index) {
            case 1:
                break;
            default:
                args[2] = "load";
        }

        // For index 1 this gives "@NotNull method icons/GOPlan9Icons.load must not return null".
        String message = String.format(format, args);
        switch(index) {
            case 1:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
