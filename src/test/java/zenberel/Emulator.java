package zenberel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.util.MIDletTimer;
import org.microemu.device.j2se.J2SEMutableImage;

import adserver.AdServer;

/**
 * Starts a MIDlet of this project under MicroEmulator's headless runtime on the 240x320 device,
 * with the shipped JAD pointed at the given ad server (or at a closed port), and drives it as a
 * user would. The MIDlet's classes live in the runtime's MIDlet class loader: they are reached by
 * name, through reflection.
 */
final class Emulator
{
	/**
	 * MicroEmulator logs platformRequest with this prefix; what follows the prefix is the URL.
	 */
	private static final String URL_MESSAGE = "MIDlet requests that the device handle the following URL: ";
	/** Every URL a MIDlet has handed to platformRequest, in order. */
	static final List<String> requests = new CopyOnWriteArrayList<>();

	static
	{
		// Registered once per JVM, so requests keeps collecting across tests. The tests clear it
		// or look only at the last entry.
		Message.addListener((level, title, text, e) -> {
			if (text != null && text.startsWith(URL_MESSAGE))
			{
				requests.add(text.substring(URL_MESSAGE.length()));
			}
		});
		// MicroEmulator 2.0.4's MIDletTimer, which its class loader puts in place of java.util.Timer,
		// can lose a task scheduled as soon as the timer is made: its thread, having found no task,
		// then waits for a notify that came before. A notify every 100 ms makes each timer look again.
		Thread waker = new Thread(() -> {
			try
			{
				// Private fields of MIDletTimer: midlets maps each MIDlet to its timers, and tasks
				// holds the task list that each timer thread waits on.
				Field timers = MIDletTimer.class.getDeclaredField("midlets"), tasks = MIDletTimer.class.getDeclaredField("tasks");
				timers.setAccessible(true);
				tasks.setAccessible(true);
				for (;; Thread.sleep(100))
				{
					try
					{
						// Copies the maps before walking them, but a MIDlet making a timer can
						// still disturb the copy, which the catch below handles.
						for (Map<?, ?> midlet : new ArrayList<>(((Map<?, Map<?, ?>>) timers.get(null)).values()))
						{
							for (Object timer : new ArrayList<>(midlet.keySet()))
							{
								Object list = tasks.get(timer);
								// notifyAll needs the list's monitor, the same one the timer
								// thread waits on.
								synchronized (list)
								{
									list.notifyAll();
								}
							}
						}
					}
					catch (ConcurrentModificationException e)
					{
						// a MIDlet made a timer meanwhile: the next round sees it
					}
				}
			}
			catch (ReflectiveOperationException | InterruptedException e)
			{
				// If these fields do not exist, the waker thread dies with this error.
				throw new AssertionError(e);
			}
		});
		// A daemon thread, so it does not keep the JVM running after the tests.
		waker.setDaemon(true);
		waker.start();
	}

	final MIDlet midlet;
	final DisplayAccess display;
	/**
	 * Written by the repaint listener on the runtime's thread and read by pixel on the test
	 * thread.
	 */
	volatile BufferedImage screen;

	private Emulator() throws Exception
	{
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// emulatorContext is private in Common, so it is reached through reflection.
		Field context = Common.class.getDeclaredField("emulatorContext");
		context.setAccessible(true);
		((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent()
				.addDisplayRepaintListener(image -> screen = (BufferedImage) ((J2SEMutableImage) image).getImage());
	}

	/** Starts the MIDlet with its Ad-Server-URL pointed at the given address. */
	static Emulator start(String midletClass, String adServerUrl) throws Exception
	{
		MIDlet running = MIDletBridge.getCurrentMIDlet();
		if (running != null)
		{
			// the last test's MIDlet ends, with its timers and threads
			running.notifyDestroyed();
		}
		String jad = new String(Files.readAllBytes(Paths.get("src/main/resources/HellEmpire.jad")), StandardCharsets.UTF_8);
		File file = File.createTempFile("test", ".jad");
		file.deleteOnExit();
		// Only the rest of the Ad-Server-URL line is replaced. adServerUrl is a replacement
		// string, so a '$' or '\' in it would be read as regex syntax.
		Files.write(file.toPath(), jad.replaceAll("Ad-Server-URL: .*", "Ad-Server-URL: " + adServerUrl).getBytes(StandardCharsets.UTF_8));
		// The constructor then takes whatever MIDlet the runtime holds as current.
		Headless.main(new String[] {"--quiet", "--device", "org/microemu/device/large/device.xml", "--propertiesjad", file.getPath(), midletClass});
		return new Emulator();
	}

	/** Ends the MIDlet and starts it again in the same runtime, which keeps its record stores. */
	Emulator restart() throws Exception
	{
		midlet.notifyDestroyed();
		waitFor("the end of the MIDlet", this::ended);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return new Emulator();
	}

	/** The address of the given ad server, or of a port where none listens where server is null. */
	static String url(AdServer server) throws Exception
	{
		if (server != null)
		{
			return "http://localhost:" + server.port() + "/ads";
		}
		// The port is closed when this block ends, so connections to it are refused.
		try (ServerSocket closed = new ServerSocket(0))
		{
			return "http://localhost:" + closed.getLocalPort() + "/ads";
		}
	}

	/** Starts the game, passes the intro ad (Option, Skip) and the splash (select), and returns at the menu. */
	static Emulator menu(AdServer server) throws Exception
	{
		Emulator phone = start("zenberel.Midlet", url(server));
		if (server != null)
		{
			// Only with a server does the intro offer commands. Without one, the intro times out
			// by itself and the splash follows.
			phone.waitFor("the intro ad", () -> phone.commands().contains("Option"));
			phone.command("Option");
			phone.command("Skip");
		}
		phone.splashToMenu();
		return phone;
	}

	/** Waits for the splash's press image, then selects it and waits for the menu. */
	void splashToMenu() throws InterruptedException
	{
		// Stage 11 is when the splash shows its press image and accepts a select.
		waitFor("the press image", () -> is("GameCanvas2") && get(current(), "stage").equals(11));
		key(-5);
		waitFor("the menu", () -> is("MainCanvas"));
	}

	Displayable current()
	{
		return display.getCurrent();
	}

	boolean is(String simpleName)
	{
		Displayable current = current();
		return current != null && current.getClass().getSimpleName().equals(simpleName);
	}

	/** True once the MIDlet has ended and the runtime has gone back to its launcher. */
	boolean ended()
	{
		// The runtime's current MIDlet changes once this one has ended.
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	void key(int code) throws InterruptedException
	{
		display.keyPressed(code);
		display.keyReleased(code);
		settle();
	}

	void tap(int x, int y) throws InterruptedException
	{
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		settle();
	}

	/** Waits until the runtime has handed on the events sent so far. */
	void settle() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled. The wait gives up after 5 s without failing.
		display.getDisplay().callSerially(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	/** The labels of the current screen's commands. */
	List<String> commands()
	{
		List<String> labels = new ArrayList<>();
		Displayable current = current();
		if (current != null)
		{
			// getCommands is looked up on Displayable itself, because a subclass's declared
			// methods do not include it.
			for (Object command : (Vector<?>) call(current, Displayable.class, "getCommands"))
			{
				labels.add(((Command) command).getLabel());
			}
		}
		return labels;
	}

	/** Selects the current screen's command with this label, once the screen listens to it. */
	void command(String label) throws InterruptedException
	{
		// Also waits for the listener, since a command selected before setCommandListener would
		// reach no one.
		waitFor("the command " + label, () -> commands().contains(label)
				&& call(current(), Displayable.class, "getCommandListener") != null);
		Displayable current = current();
		for (Object command : (Vector<?>) call(current, Displayable.class, "getCommands"))
		{
			if (((Command) command).getLabel().equals(label))
			{
				display.commandAction((Command) command, current);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " in " + commands());
	}

	int pixel(int x, int y)
	{
		// Drops the alpha byte so pixels compare by RGB only.
		return screen.getRGB(x, y) & 0xffffff;
	}

	Class<?> type(String name)
	{
		try
		{
			// Loaded through the MIDlet's class loader. The test's own zenberel classes are a
			// separate copy, so casts between the two fail.
			return midlet.getClass().getClassLoader().loadClass("zenberel." + name);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** A new object of a class of package zenberel. */
	Object create(String className, Object... args) throws ReflectiveOperationException
	{
		// Takes the first declared constructor, so the class should have just one, and args must
		// fit it.
		Constructor<?> constructor = type(className).getDeclaredConstructors()[0];
		constructor.setAccessible(true);
		return constructor.newInstance(args);
	}

	/** A field of an object, or a static field where target is a class name of package zenberel. */
	Object get(Object target, String name)
	{
		try
		{
			// A String target names a class, and the field read is static.
			return field(target, name).get(target instanceof String ? null : target);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	void set(Object target, String name, Object value)
	{
		try
		{
			field(target, name).set(target instanceof String ? null : target, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private Field field(Object target, String name) throws NoSuchFieldException
	{
		Field field = (target instanceof String ? type((String) target) : target.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Calls a method of an object, or a static one where target is a class name of package zenberel. */
	Object call(Object target, String name, Object... args)
	{
		return call(target, target instanceof String ? type((String) target) : target.getClass(), name, args);
	}

	private Object call(Object target, Class<?> type, String name, Object... args)
	{
		for (Method method : type.getDeclaredMethods())
		{
			// Matches by name and argument count only, among methods declared on this exact class;
			// the first match wins.
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				try
				{
					method.setAccessible(true);
					return method.invoke(target instanceof String ? null : target, args);
				}
				catch (InvocationTargetException e)
				{
					// Rethrows the MIDlet's own exception as the cause.
					throw new AssertionError(e.getCause());
				}
				catch (ReflectiveOperationException e)
				{
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Checks the condition first, then polls every 50 ms for up to 20 s.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50))
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what + " on " + current());
			}
		}
	}
}
