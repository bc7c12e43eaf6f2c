/*
 * Holds one recipe ingredient with its quantity, unit and shopping list flag, plus an optional
 * link to a base ingredient. It can be sent through a Parcel: writeToParcel writes every field and
 * the Parcel constructor reads them back in the same order. CREATOR is how Android rebuilds it
 * from the Parcel. The full constructor sets the first thirteen fields. The type, weight, richness
 * and base ingredient fields are set only through setters, and stay null or zero otherwise.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ingredient of a recipe with its quantity, and the base ingredient it is a kind of. Parcelable
 * so that an ingredient list can be handed to another screen.
 */
public class Ingredient implements Parcelable {
    private String code;
    private String name;
    private String imageName;
    private String quantity;
    private String unit;
    private int id;
    private String group;
    private String type;
    private String category;
    private String note;
    /**
     * The numeric quantity is kept apart from the quantity text. Both are passed separately, and
     * nothing here derives one from the other.
     */
    private float quantityValue;
    private int sortOrder;
    /**
     * Whether the ingredient is already in the shopping list. It travels through the Parcel as an
     * int.
     */
    private boolean inShoppingList;
    private String ingredientType;
    private float weight;
    private String richness;
    /**
     * Stays 0 when no base ingredient was set, as do its name and type, which stay null.
     */
    private int baseIngredientId;
    private String baseIngredientName;
    private String baseIngredientType;

    /**
     * Leaves every field at null, 0 or false until its setters are called.
     */
    public Ingredient() {
    }

    /**
     * ingredientType, weight, richness and the three base ingredient fields are not among these
     * arguments and keep their defaults.
     */
    public Ingredient(String code, String name, String imageName, String quantity, String unit, int id, String group,
                      String type, String category, String note, float quantityValue, int sortOrder,
                      boolean inShoppingList) {
        this.code = code;
        this.name = name;
        this.imageName = imageName;
        this.quantity = quantity;
        this.unit = unit;
        this.id = id;
        this.group = group;
        this.type = type;
        this.category = category;
        this.note = note;
        this.quantityValue = quantityValue;
        this.sortOrder = sortOrder;
        this.inShoppingList = inShoppingList;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Any field added, removed
     * or moved has to change in both places at the same position, or every later value is read
     * into the wrong field.
     */
    protected Ingredient(Parcel in) {
        code = in.readString();
        name = in.readString();
        imageName = in.readString();
        quantity = in.readString();
        unit = in.readString();
        id = in.readInt();
        group = in.readString();
        type = in.readString();
        category = in.readString();
        note = in.readString();
        quantityValue = in.readFloat();
        sortOrder = in.readInt();
        // Booleans travel as ints: 0 reads back as false and any other value as true.
        inShoppingList = in.readInt() != 0;
        ingredientType = in.readString();
        weight = in.readFloat();
        richness = in.readString();
        baseIngredientId = in.readInt();
        baseIngredientName = in.readString();
        baseIngredientType = in.readString();
    }

    /**
     * Android finds this field by its name, CREATOR, when it rebuilds Ingredient objects and
     * arrays from a Parcel.
     */
    public static final Creator<Ingredient> CREATOR = new Creator<Ingredient>() {
        @Override
        public Ingredient createFromParcel(Parcel in) {
            return new Ingredient(in);
        }

        @Override
        public Ingredient[] newArray(int size) {
            return new Ingredient[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads against.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imageName);
        dest.writeString(quantity);
        dest.writeString(unit);
        dest.writeInt(id);
        dest.writeString(group);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(note);
        dest.writeFloat(quantityValue);
        dest.writeInt(sortOrder);
        // The boolean is written as 1 or 0 to match the readInt check in the Parcel constructor.
        dest.writeInt(inShoppingList ? 1 : 0);
        dest.writeString(ingredientType);
        dest.writeFloat(weight);
        dest.writeString(richness);
        dest.writeInt(baseIngredientId);
        dest.writeString(baseIngredientName);
        dest.writeString(baseIngredientType);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getQuantityValue() {
        return quantityValue;
    }

    public void setQuantityValue(float quantityValue) {
        this.quantityValue = quantityValue;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isInShoppingList() {
        return inShoppingList;
    }

    public void setInShoppingList(boolean inShoppingList) {
        this.inShoppingList = inShoppingList;
    }

    public String getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(String ingredientType) {
        this.ingredientType = ingredientType;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getRichness() {
        return richness;
    }

    public void setRichness(String richness) {
        this.richness = richness;
    }

    public int getBaseIngredientId() {
        return baseIngredientId;
    }

    public void setBaseIngredientId(int baseIngredientId) {
        this.baseIngredientId = baseIngredientId;
    }

    public String getBaseIngredientName() {
        return baseIngredientName;
    }

    public void setBaseIngredientName(String baseIngredientName) {
        this.baseIngredientName = baseIngredientName;
    }

    public String getBaseIngredientType() {
        return baseIngredientType;
    }

    public void setBaseIngredientType(String baseIngredientType) {
        this.baseIngredientType = baseIngredientType;
    }
}
