// Stand-in for Minecraft 1.20.1 (stubs/): a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** Food level up by the nutrition, at most 20; saturation up by nutrition x modifier x 2, at
     * most the food level. */
    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    public int getFoodLevel() { return foodLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public void setSaturation(float saturation) { this.saturationLevel = saturation; }
}
