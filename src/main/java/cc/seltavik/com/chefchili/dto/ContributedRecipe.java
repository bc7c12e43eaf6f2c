package cc.seltavik.com.chefchili.dto;

/**
 * A recipe the user contributes; the store keeps it as JSON until it is sent.
 */
public class ContributedRecipe {
}
