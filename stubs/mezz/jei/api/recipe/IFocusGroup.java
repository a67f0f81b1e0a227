// Stand-in for JEI's IFocusGroup: the focuses a recipe page is shown with.
package mezz.jei.api.recipe;

public interface IFocusGroup {}
