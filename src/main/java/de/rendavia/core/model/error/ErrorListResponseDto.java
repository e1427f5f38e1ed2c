/*
 * Holds the list of errors in an API error body, which Gson reads from the "errors" key. A builder
 * collects entries one by one or in bulk and freezes them into an unmodifiable list on build.
 * EMPTY is a shared instance built with no entries.
 */
package de.rendavia.core.model.error;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@SuppressWarnings("unused")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@EqualsAndHashCode
public class ErrorListResponseDto {

    public static final ErrorListResponseDto EMPTY = builder().build();

    /**
     * Gson leaves this null when the key is missing, since the no-argument constructor sets
     * nothing; instances from the builder always hold a list.
     */
    @SerializedName("errors")
    private List<ErrorResponseDto> mErrors;

    public static ErrorListResponseDtoBuilder builder() {
        return new ErrorListResponseDtoBuilder();
    }

    @SuppressWarnings("all")
    public static class ErrorListResponseDtoBuilder {
        private ArrayList<ErrorResponseDto> errors;

        ErrorListResponseDtoBuilder() {
        }

        public ErrorListResponseDtoBuilder error(ErrorResponseDto error) {
            if (this.errors == null) this.errors = new ArrayList<>();
            this.errors.add(error);
            return this;
        }

        /**
         * A null collection throws NullPointerException from ArrayList.addAll.
         */
        public ErrorListResponseDtoBuilder errors(Collection<? extends ErrorResponseDto> errors) {
            if (this.errors == null) this.errors = new ArrayList<>();
            this.errors.addAll(errors);
            return this;
        }

        public ErrorListResponseDtoBuilder clearErrors() {
            if (this.errors != null) this.errors.clear();
            return this;
        }

        public ErrorListResponseDto build() {
            List<ErrorResponseDto> errors;
            // Copies the entries so later builder calls can't change a built instance. Zero and
            // one entries use the compact Collections forms, so one error gives a singletonList.
            switch (this.errors == null ? 0 : this.errors.size()) {
                case 0:
                    errors = Collections.emptyList();
                    break;
                case 1:
                    errors = Collections.singletonList(this.errors.get(0));
                    break;
                default:
                    errors = Collections.unmodifiableList(new ArrayList<>(this.errors));
            }
            return new ErrorListResponseDto(errors);
        }

        public String toString() {
            return "ErrorListResponseDto.ErrorListResponseDtoBuilder(errors=" + this.errors + ")";
        }
    }

}
