package io.mimi.sdk.authflow.step.signup.password;

import static org.junit.Assert.assertSame;

import io.mimi.sdk.authflow.step.signup.password.ValidateSignUpPasswordUseCase.ValidationResult;

import org.junit.Test;

/** The hearing test's sign-up: the password rule the password step applies before it moves on. */
public class ValidateSignUpPasswordUseCaseImplTest {

    /** Eight or more characters with a digit, a lower and an upper case letter, typed twice alike; the password's own fault is named before a mismatch. */
    @Test
    public void passwordRuleThenConfirmation() {
        ValidateSignUpPasswordUseCaseImpl rule = new ValidateSignUpPasswordUseCaseImpl();
        assertSame(ValidationResult.Valid.INSTANCE, rule.validate("Hear1ngOk", "Hear1ngOk"));
        assertSame(ValidationResult.InvalidPassword.INSTANCE, rule.validate("Hear1ng", "Hear1ng"));
        assertSame(ValidationResult.InvalidPassword.INSTANCE, rule.validate("hear1ngok", "hear1ngok"));
        assertSame(ValidationResult.InvalidPassword.INSTANCE, rule.validate("HearingOk", "HearingOk"));
        assertSame(ValidationResult.InvalidPasswordConfirmation.INSTANCE, rule.validate("Hear1ngOk", "Hear1ngOK"));
        assertSame(ValidationResult.InvalidPassword.INSTANCE, rule.validate("short", "other"));
    }
}
