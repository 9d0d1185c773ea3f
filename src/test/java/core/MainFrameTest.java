/*
 * Drives the texture-cutting window end to end through its real Swing components. Each test
 * launches the frame and picks a file with choose, which answers the file chooser opened by "Open
 * Texture". It then presses "Cut" and checks the folder written beside the image. Components are
 * looked up through find, and every button press runs on the event thread.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainFrame frame;

	@Before
	public void start() throws Exception {
		MainFrame.main(null);
		// The search runs on the event queue after any events already queued there, so a frame
		// shown by them can be found.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Frame f : Frame.getFrames())
					if (f instanceof MainFrame && f.isShowing())
						frame = (MainFrame) f;
			}
		});
	}

	@After
	public void close() {
		frame.dispose();
	}

	/**
	 * The timeout also ends the polling loop in choose if no chooser ever appears.
	 */
	@Test(timeout = 30000)
	public void cutsWholeTilesInRowMajorOrder() throws Exception {
		BufferedImage texture = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		// A 7 by 5 image cut into 3 by 2 tiles gives 7 / 3 = 2 columns and 5 / 2 = 2 rows, so
		// column 6 and row 4 fall in no tile.
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 5; y++)
				texture.setRGB(x, y, x << 16 | y << 8 | 0x80); //A colour of its own for each pixel
		File file = folder.newFile("t.png");
		ImageIO.write(texture, "png", file);
		choose(file);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				List<JSpinner> spinners = find(frame.getContentPane(), JSpinner.class);
				spinners.get(0).setValue(3); //Tile Width
				spinners.get(1).setValue(2); //Tile Height
				click("Cut");
			}
		});
		String[] names = new File(folder.getRoot(), "t").list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "t0.png", "t1.png", "t2.png", "t3.png" }, names);
		for (int n = 0; n < 4; n++) {
			BufferedImage tile = ImageIO.read(new File(folder.getRoot(), "t/t" + n + ".png"));
			assertEquals(3, tile.getWidth());
			assertEquals(2, tile.getHeight());
			for (int x = 0; x < 3; x++)
				for (int y = 0; y < 2; y++)
					assertEquals(texture.getRGB(n % 2 * 3 + x, n / 2 * 2 + y), tile.getRGB(x, y));
		}
		file = folder.newFile("u.PNG"); //Extension in capitals
		ImageIO.write(texture, "png", file);
		// The spinners still hold 3 and 2, so the same four tiles are expected, with names in
		// lower case.
		choose(file);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				click("Cut");
			}
		});
		names = new File(folder.getRoot(), "u").list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "u0.png", "u1.png", "u2.png", "u3.png" }, names);
	}

	@Test(timeout = 30000)
	public void cutAfterCancelledChooserWritesNothing() throws Exception {
		File file = folder.newFile("t.png");
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
		choose(file);
		// The second, cancelled choice must leave Cut with no texture to write.
		choose(null);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				click("Cut");
			}
		});
		assertFalse(new File(folder.getRoot(), "t").exists());
	}

	/** Clicks "Open Texture", then approves file in the chooser that opens, or cancels it when file is null. */
	private void choose(final File file) throws Exception {
		// Posted without waiting, so this thread stays free to find and answer the chooser even if
		// the click blocks until the chooser closes.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				click("Open Texture");
			}
		});
		List<JFileChooser> choosers = new ArrayList<JFileChooser>();
		// Polls every 50 ms across all showing windows, because the chooser may sit in a window of
		// its own.
		while (choosers.isEmpty()) {
			Thread.sleep(50);
			for (Window window : Window.getWindows())
				if (window.isShowing())
					choosers.addAll(find(window, JFileChooser.class));
		}
		final JFileChooser fc = choosers.get(0);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				if (file == null)
					fc.cancelSelection();
				else {
					fc.setSelectedFile(file);
					fc.approveSelection();
				}
			}
		});
	}

	private void click(String text) {
		// Clicks every button whose text matches exactly; callers run this on the event thread.
		for (JButton button : find(frame.getContentPane(), JButton.class))
			if (button.getText().equals(text))
				button.doClick();
	}

	/**
	 * Walks depth-first, parent before children, so list order follows the component tree, which
	 * makes spinner 0 the tile width.
	 */
	private static <T extends Component> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}
}
