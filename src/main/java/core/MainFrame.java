/*
 * Cuts an image file into equal rectangular tiles and saves each tile as a PNG, through a small
 * Swing window. The open button stores the chosen file in the texture field. The cut button later
 * reads that file together with the current values of the two tile-size spinners, so a texture
 * must be chosen before cutting does anything. Output goes into a folder beside the image, named
 * after the image without its extension.
 */
package core;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private File texture;
	private JSpinner spinnerTileWidth;
	private JSpinner spinnerTileHeight;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread, as Swing components must be.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainFrame frame = new MainFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		try {
			// A failure to set the platform look is only printed, and the frame still builds with
			// the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		setTitle("Texture Cutter");
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, every component is placed by the absolute bounds set below.
		contentPane.setLayout(null);
		
		JButton btnSelectTexture = new JButton("Open Texture");
		btnSelectTexture.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The initializer block of this subclass shows the modal dialog inside the
				// constructor, so the user has already closed it by the time the selection is
				// read.
				JFileChooser fc = new JFileChooser() { private static final long serialVersionUID = 1L;
				{ 
					setCurrentDirectory(
							new File(System.getProperty("user.dir") + "/resources/"));
					setDialogTitle("Open a texture file"); 
					showOpenDialog(null); 
				}};
				texture = fc.getSelectedFile();
			}
		});
		btnSelectTexture.setBounds(10, 11, 111, 23);
		contentPane.add(btnSelectTexture);
		
		JButton btnCut = new JButton("Cut");
		btnCut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(texture != null){
					File dir = texture.getParentFile();
					// The regex strips the last dot and whatever follows it, so "grass.png" gives
					// a folder "grass" and "a.b.png" gives "a.b".
					dir = new File(dir.getAbsolutePath() + "/" + texture.getName().replaceFirst(
							"\\.[^.]*$", "") + "/"); //Create folder with texture name
					dir.mkdir();
					try {
						BufferedImage image = ImageIO.read(texture); //Read in image
						int x, y, slice = 0;
						// Integer division drops partial tiles: a 100-pixel-wide image with
						// 32-pixel tiles gives 3 columns covering 96 pixels, and the last 4 pixels
						// are not written.
						for(y = 0; y < image.getHeight() / (int) spinnerTileHeight.getValue(); y++)
							for(x = 0; x < image.getWidth() / (int) spinnerTileWidth.getValue(); x++){
								BufferedImage imageSlice = image.getSubimage(
										x * (int) spinnerTileWidth.getValue(), //startX
										y * (int) spinnerTileHeight.getValue(), //startY
										(int) spinnerTileWidth.getValue(), //width
										(int) spinnerTileHeight.getValue() //height
										);
								try { //Write slice
									// Slices are numbered row by row from 0, so with 3 columns the
									// tile at row 1, column 2 becomes grass5.png.
									ImageIO.write(imageSlice, "png", new File(dir.getAbsolutePath() + "/" + texture.getName().replaceFirst(
											"\\.[^.]*$", "") + (slice++) + ".png"));
								} catch (IOException ex) { }
							}
					} catch (IOException ex) { ex.printStackTrace(); }
				}
			}
		});
		btnCut.setBounds(10, 45, 111, 23);
		contentPane.add(btnCut);
		
		JLabel lblTileWidth = new JLabel("Tile Width");
		lblTileWidth.setBounds(10, 79, 111, 14);
		contentPane.add(lblTileWidth);
		
		// Both spinners start at 32 and step by 1, and their values are read only when Cut is
		// pressed, so a change applies to the next cut.
		spinnerTileWidth = new JSpinner();
		spinnerTileWidth.setModel(new SpinnerNumberModel(new Integer(32), new Integer(0), null, new Integer(1)));
		spinnerTileWidth.setBounds(10, 104, 58, 20);
		contentPane.add(spinnerTileWidth);
		
		JLabel lblTileHeight = new JLabel("Tile Height");
		lblTileHeight.setBounds(10, 135, 111, 14);
		contentPane.add(lblTileHeight);
		
		spinnerTileHeight = new JSpinner();
		spinnerTileHeight.setModel(new SpinnerNumberModel(new Integer(32), new Integer(0), null, new Integer(1)));
		spinnerTileHeight.setBounds(10, 160, 58, 20);
		contentPane.add(spinnerTileHeight);
	}
	
	public void saveImage(){
		
	}
}
