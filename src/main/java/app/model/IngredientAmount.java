/*
 * Pairs an ingredient name with a float weight; the name is fixed at construction, while the
 * weight can be replaced.
 */
package app.model;

public class IngredientAmount {
    String name;
    float weight;

    public IngredientAmount(String name, float weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
