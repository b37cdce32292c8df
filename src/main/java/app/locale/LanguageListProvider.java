/*
 * Builds the language picker list. It walks every locale enum constant and pairs each constant
 * that has a case in the switch with its display-name string resource. It then sorts the entries
 * by the constant's name and returns them as a new list. A constant without a case is left out, so
 * a newly added locale only appears once a case is written for it.
 */
package app.locale;

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum;
import com.gallazaSdk.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.ui.language.LanguageUiModel;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class LanguageListProvider {
    @NotNull
    public final List<LanguageUiModel> getLanguages() {
        List languageList = new ArrayList<>();
        GallazaLocaleEnum[] locales;
        int count = (locales = GallazaLocaleEnum.values()).length;

        for(int i = 0; i < count; ++i) {
            GallazaLocaleEnum locale = locales[i];
            switch(locale) {
                case EN:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_en_v2, locale));
                    break;
                case LT:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_lt_v2, locale));
                    break;
                case PL:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_pl_v2, locale));
                    break;
                case RU:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_ru_v2, locale));
                    break;
                case RO:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_ro_v2, locale));
                    break;
                case LV:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_lv_v2, locale));
                    break;
                case FR:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_fr_v2, locale));
                    break;
                case IT:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_it_v2, locale));
                    break;
                case DE:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_de_v2, locale));
                    break;
                case ES:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_es_v2, locale));
                    break;
                case SV:
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_sv_v2, locale));
                    break;
                case BG:
                    // This is the last case, so leaving the switch without a break adds nothing
                    // more.
                    languageList.add(new LanguageUiModel(R.string.gallaza_language_selection_name_bg_v2, locale));
            }
        }

        // With zero or one entry the order cannot change, so sorting is skipped.
        if (languageList.size() > 1) {
            CollectionsKt.sortWith(languageList, new LanguageListProvider.LanguageComparator());
        }

        // For all twelve cases the result is BG, DE, EN, ES, FR, IT, LT, LV, PL, RO, RU, SV.
        // toList copies the entries into a new list, so the caller's list is separate from
        // languageList.
        return CollectionsKt.toList(languageList);
    }

    /**
     * Orders languages by their locale code, so the list does not depend on the enum order.
     */
    public static final class LanguageComparator implements Comparator<LanguageUiModel> {
        @Override
        public int compare(LanguageUiModel first, LanguageUiModel second) {
            // String.compareTo compares the names character by character. For example, LT sorts
            // before LV because T comes before V, and EN before ES because N comes before S.
            return first.getLocale().name().compareTo(second.getLocale().name());
        }
    }
}
