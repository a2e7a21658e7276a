/*
 * Colour names the settings can choose from; stored strings are lowercased and matched to these
 * names with valueOf.
 */
package teltatra.Valentines_live_wallpaper_lite;

public enum BubbleColor {
 none,
 yellow,
 orange,
 red, 
 pink,
 purple, 
 cyan, 
 blue,
 green,
 grey, 
 white, 
 black,
 light_green 
};
