package de.rendavia.core.model.orderprocess;

import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.error.ErrorResponseDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * State of an order process as the order service reports it: its id, state machine, current
 * states and the errors found so far.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OrderStateDto
{
    @SerializedName("processId")
    private String mProcessId;

    @SerializedName("stateMachineId")
    private String mStateMachineId;

    @SerializedName("currentStates")
    private List<String> mStates;

    @SerializedName("errors")
    private List<ErrorResponseDto> mErrors;

    @SerializedName("customerUid")
    private String mCustomerUid;
}
