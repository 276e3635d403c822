/*
 * Helpers for the tests that start the program once per JVM and run code on the Swing event
 * thread, passing results and exceptions back. They also poll conditions with a ten-second limit
 * and search component trees and windows by type, text or tooltip. Reflection helpers read private
 * fields and call no-argument methods anywhere up the class hierarchy. Slider helpers locate
 * controls by their position after a control-panel label.
 */
package spring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: start the program once, reach its windows and components, and use them on the event thread.
 */
final class Lab {

    interface Action {
        void run() throws Exception;
    }

    /**
     * The program starts only when no Main instance exists yet, so later tests reuse the same
     * window; the method waits until that window is showing.
     */
    static Main start() throws Exception {
        if (Main.getInstance() == null) {
            Main.main(new String[0]);
            waitFor(() -> Main.getInstance() != null && Main.getInstance().isShowing());
        }
        return Main.getInstance();
    }

    /** Starts the program if needed and chooses File > New experiment, as each window test begins. */
    static Main newExperiment() throws Exception {
        Main main = start();
        onEdt(() -> menuItem(main.getJMenuBar(), text("menu.new_experiment")).doClick());
        waitFor(() -> SpringController.getInstance().isRunning());
        Thread.sleep(300); // the first paint fits the tools into the new visualiser
        return main;
    }

    /** Clicks the control panel's checkbox with the given text. */
    static void click(String checkboxKey) throws Exception {
        // find returns null when no checkbox text matches, so an unknown key ends in a
        // NullPointerException that get rethrows on the test thread.
        onEdt(() -> find(SpringController.getInstance().getControlPanel(), javax.swing.JCheckBox.class,
                c -> text(checkboxKey).equals(c.getText())).doClick());
    }

    static String text(String key) {
        return ResourceManager.getBundle().getString(key);
    }

    static String commonText(String key) {
        return common.ResourceManager.getBundle().getString(key);
    }

    /**
     * Wraps the action in a Callable that returns null, so it shares get's way of passing
     * exceptions back.
     */
    static void onEdt(Action action) throws Exception {
        get(() -> {
            action.run();
            return null;
        });
    }

    static <T> T get(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // invokeAndWait blocks until the callable finishes. Any Exception it throws is stored and
        // rethrown here on the calling thread, so tests see the original exception.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs the action later on the event thread, for actions that open a modal dialog. */
    static void later(Action action) {
        // A failure is rethrown unchecked on the event thread and does not reach the test thread,
        // which only notices through its later waits.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the clock, so one that is already true returns at once;
        // after 10 seconds the test fails with an AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        // The search is depth-first and tests the root before its children, so the first match in
        // tree order wins; null means no match.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        // JMenu children come from getMenuComponents, so items inside menus that are not open are
        // found too; non-containers have no children.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Component> T find(Component root, Class<T> type) {
        return find(root, type, c -> true);
    }

    static JMenuItem menuItem(Component root, String text) {
        return find(root, JMenuItem.class, item -> text.equals(item.getText()));
    }

    static AbstractButton button(Component root, String text) {
        // Matching either text or tooltip lets buttons be found by their tooltip, as GraphTest
        // does for toolbar tools.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }

    /** Waits for a shown window of the given type that passes the test. */
    static <T extends Window> T window(Class<T> type, Predicate<T> test) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        // Each poll scans all windows and accepts only showing ones, so hidden or disposed windows
        // of the same type are skipped.
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
                    found.set(type.cast(window));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a message dialog, returns its message and closes it. */
    static String closeMessage(String title) throws Exception {
        // The window must be a Dialog with the given title that contains a JOptionPane.
        Window dialog = window(Window.class, w -> w instanceof java.awt.Dialog
                && title.equals(((java.awt.Dialog) w).getTitle()) && find(w, JOptionPane.class) != null);
        JOptionPane pane = find(dialog, JOptionPane.class);
        // Setting the option pane's value closes its dialog as the OK button would; the message is
        // returned only after the dialog has gone.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor(() -> !dialog.isShowing());
        return String.valueOf(pane.getMessage());
    }

    static Object field(Object object, String name) {
        // The walk starts at the runtime class and goes up through superclasses, so inherited
        // private fields are found. A missing field moves on to the parent, and if no class
        // declares it, IllegalArgumentException carries the name.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object call(Object object, String name) {
        // The same walk applies for methods, which must take no arguments.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(object);
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Only works for fields holding an Integer; other types fail with ClassCastException.
     */
    static int intField(Object object, String name) {
        return (Integer) field(object, name);
    }

    static SpringVisualiser visualiser() {
        return (SpringVisualiser) field(SpringController.getInstance(), "visualiser");
    }

    static SpringExperiment experiment() {
        return SpringController.getInstance().getSpringExperiment();
    }

    /** The text field (offset 1) or the slider (offset 2) that follows a control panel label. */
    static Component besideLabel(String key, int offset) {
        Component label = find(SpringController.getInstance().getControlPanel(), javax.swing.JLabel.class,
                l -> text(key).equals(l.getText()));
        Container parent = label.getParent();
        // Returns the child offset places after the label in the same parent, so it depends on the
        // label, text field and slider being added in that order. A missing label fails at
        // getParent.
        for (int i = 0; i < parent.getComponentCount(); i++) {
            if (parent.getComponent(i) == label) {
                return parent.getComponent(i + offset);
            }
        }
        throw new AssertionError(key);
    }

    static JSlider slider(String key) {
        return (JSlider) besideLabel(key, 2);
    }

    static String sliderText(String key) {
        return ((JTextField) besideLabel(key, 1)).getText();
    }

    static void mouse(Component target, int id, int x, int y) throws Exception {
        onEdt(() -> target.dispatchEvent(mouseEvent(target, id, x, y)));
    }

    static MouseEvent mouseEvent(Component target, int id, int x, int y) {
        // Button 1 is marked as held for every event except MOUSE_RELEASED, and the click count is
        // always 1.
        return new MouseEvent(target, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private Lab() {
    }
}
