package teltatra.Valentines_live_wallpaper_lite;

/**
 * x and y are the top-left corner in pixels. size is in unscaled units, and radius and centre use
 * it without density.
 */
public class Bubble {

	private int x;
	private int y;
	private String text;
	private int size;
	private float speed;
	private int type;
	 

	public int getX() {
		return x;
	}
	
	public void setSpeed(float s){
		speed = s;
	}
	public void setX(int newX) {
		x = newX;
	}

	/**
	 * The text parameter stores the color name. The variant is stored in type.
	 */
	public void init(int size, String text, int speed, int variant ) {
		setSize(size); 
		setColor(text);
		setSpeed(speed);
		setVariant(variant);
	}

	public void setColor(String text) {
		this.text = text;
	}

	public int getY() {
		return y;
	}

	public void setY(int newY) {
		y = newY;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getSpeed() {
		return speed;
	}

	public void setVariant(int newVariant) {
		type = newVariant;
	}
	
	public int getRadius() {
		// Integer division, e.g. size 8 gives radius 4.
		return getSize()/2;
	}
	
	public int getCenterX() {
		return getX() + getRadius();
	}
	
	public int getCenterY() {
		return getY() + getRadius();
	}
	
	public int getVariant() {
		return type;
	}
}
