package de.rendavia.ui.share.form.validation;

import de.rendavia.core.model.form.ident.FieldIdent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * Maps whole field reference strings (from API errors) to {@link FieldIdent}s.
 *
 * @ingroup Share-Validation
 */
public class FieldRefMapper
{
	@NotNull
	private final Map<String, FieldIdent> refsToIdents;
	@NotNull
	private final String[][] prefixesSplits;

	/**
	 * @param refsToIdents map from strings specifying whole field reference to {@link FieldIdent}
	 * @param prefixes     list of field reference prefixes to compare against. Using a prefix is the only supported way to transform field references
	 *                     to {@link FieldIdent}
	 */
	public FieldRefMapper(@NotNull Map<String, FieldIdent> refsToIdents, @NotNull String... prefixes)
	{
		this.refsToIdents = refsToIdents;

		// Prefixes are split once here, so each lookup compares whole dotted segments rather than
		// substrings.
		prefixesSplits = new String[prefixes.length][];
		for (int i = 0; i < prefixes.length; ++i)
		{
			prefixesSplits[i] = prefixes[i].split("\\.");
		}
	}

	/**
	 * Given the field reference map or prefix list, returns a field ident corresponding to given reference
	 *
	 * @param ref the field reference, fully qualified
	 *
	 * @return the corresponding {@link FieldIdent}, null if could not be found
	 */
	@Nullable
	public FieldIdent refToIdent(@NotNull String ref)
	{
		String[] refSplit = ref.split("\\.");
		// Prefixes are tried in the given order. The first prefix whose suffix is in the map wins.
		// A prefix that matches but leaves an unknown suffix falls through to the next prefix.
		for (String[] prefixSplit : prefixesSplits)
		{
			if (!matchPrefix(prefixSplit, refSplit))
			{
				continue;
			}

			// Example: with prefix "a.b", the reference "a.b.c.d" yields the suffix "c.d", and
			// that suffix is looked up in the map.
			StringBuilder suffixSb = new StringBuilder();
			for (int i = prefixSplit.length; i < refSplit.length; i++)
			{
				if (suffixSb.length() > 0)
				{
					suffixSb.append(".");
				}
				suffixSb.append(refSplit[i]);
			}
			String suffix = suffixSb.toString();

			FieldIdent field = refsToIdents.get(suffix);
			if (field != null)
			{
				return field;
			}
		}

		return null;
	}

	private boolean matchPrefix(@NotNull String[] prefix, @NotNull String[] ref)
	{
		// The reference must be strictly longer than the prefix. So a reference equal to a prefix
		// never matches, and the suffix is never empty.
		if (ref.length <= prefix.length)
		{
			return false;
		}
		for (int i = 0; i < prefix.length; ++i)
		{
			if (!ref[i].equals(prefix[i]))
			{
				return false;
			}
		}
		return true;
	}
}
