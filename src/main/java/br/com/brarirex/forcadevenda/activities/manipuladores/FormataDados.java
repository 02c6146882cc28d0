/*
 * Formats and parses numeric, document-number and date text in EditText fields. Numbers are
 * written with two decimals and locale grouping, and read back by stripping the grouping separator
 * guessed from the default locale. CPF and CNPJ masks are applied only once the typed text reaches
 * the configured length, and the field's length filter is raised while the masked text is set,
 * then restored. Dates are checked strictly as dd/MM/yyyy before slashes are inserted.
 */
package br.com.brarirex.forcadevenda.activities.manipuladores;

import android.text.InputFilter;
import android.widget.EditText;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormataDados {

	private FormataDados() {
	}

	/**
	 * Reads the field, parses it with stringParaFloat and writes it back in two-decimal form; a
	 * null or empty field is left untouched. Text that stringParaFloat can't parse throws
	 * NumberFormatException.
	 */
	public static void converterParaFloat(EditText editText, boolean possuiNumeroMaximoCaracteres) {
		IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		if (editText != null && editText.getText() != null && !editText.getText().toString().isEmpty()) {
			String valorInserido = editText.getText().toString();

			float valor = stringParaFloat(valorInserido);
			if (possuiNumeroMaximoCaracteres) {
				// The limit is raised to 100 first because setText passes through the field's
				// filters, and the formatted text, with its grouping separators and decimals, can
				// be longer than max_length_valor and would otherwise be cut; the normal limit is
				// put back afterwards.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

				// Uses the default locale, e.g. 1234.5 becomes "1,234.50" under a locale with a
				// decimal point and "1.234,50" under one with a decimal comma.
				valorInserido = String.format("%#,.2f", valor);
				editText.setText(valorInserido);

				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(application.getContext().getResources().getInteger(R.integer.max_length_valor)) });
			} else {
				valorInserido = String.format("%#,.2f", valor);
				editText.setText(valorInserido);
			}
		}
	}

	/**
	 * Same formatting and filter handling as converterParaFloat, but takes the value directly
	 * instead of parsing the field, so an empty field is also filled.
	 */
	public static void atribuirValorFloat(EditText editText, float valor, boolean possuiNumeroMaximoCaracteres) {
		IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		if (editText != null) {
			if (possuiNumeroMaximoCaracteres) {
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

				String valorInserido = String.format("%#,.2f", valor);
				editText.setText(valorInserido);

				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(application.getContext().getResources().getInteger(R.integer.max_length_valor)) });
			} else {
				String valorInserido = String.format("%#,.2f", valor);
				editText.setText(valorInserido);
			}
		}
	}

	/**
	 * Masks only when the text length equals max_length_cpf exactly, splitting it 3-3-3-rest: with
	 * 11 characters, 12345678901 becomes 123.456.789-01. The filter is widened to 14 so the dots
	 * and dash are not cut off, then reset.
	 */
	public static void adicionarMascaraCPF(EditText editText) {
		IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		if (editText != null && editText.getText().toString().length() == application.getContext().getResources().getInteger(R.integer.max_length_cpf)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });

			editText.setText(editText.getText().toString().substring(0, 3) + "." + editText.getText().toString().substring(3, 6) + "." + editText.getText().toString().substring(6, 9) + "-"
					+ editText.getText().toString().substring(9, editText.getText().toString().length()));

			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(application.getContext().getResources().getInteger(R.integer.max_length_cpf)) });
		}
	}

	/**
	 * Same approach for CNPJ with a 2-3-3/4-rest split: with 14 characters, 12345678000199 becomes
	 * 12.345.678/0001-99, with the filter widened to 18 in the meantime.
	 */
	public static void adicionarMascaraCNPJ(EditText editText) {
		IApplication application = Factory.getInstance().getInstanceFor(IApplication.class);
		if (editText != null && editText.getText().toString().length() == application.getContext().getResources().getInteger(R.integer.max_length_cnpj)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

			editText.setText(editText.getText().toString().substring(0, 2) + "." + editText.getText().toString().substring(2, 5) + "." + editText.getText().toString().substring(5, 8) + "/"
					+ editText.getText().toString().substring(8, 12) + "-" + editText.getText().toString().substring(12, editText.getText().toString().length()));

			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(application.getContext().getResources().getInteger(R.integer.max_length_cnpj)) });
		}
	}

	/**
	 * Runs only on text that validarData accepts; it strips '/', '-' and '.' and inserts slashes
	 * after the day and the month, so "01-02-2020" becomes "01022020" and then "01/02/2020".
	 */
	public static void adicionarMascaraData(EditText editText) {
		if (editText != null && !editText.getText().toString().isEmpty()) {
			if (validarData(editText.getText().toString())) {
				String data = editText.getText().toString().replace("/", "").replace("-", "").replace(".", "");
				editText.setText(data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4, data.length()));
			}
		}
	}

	public static String floatParaString(float valor) {
		return String.format("%#,.2f", valor);
	}

	/**
	 * valor must not be null. Empty text gives 0. When the grouping separator is '.' and a comma
	 * is present, dots are removed and the comma becomes the decimal point: "1.234,50" → "1234.50"
	 * → 1234.5. Otherwise commas are removed: "1,234.50" → "1234.50".
	 */
	public static float stringParaFloat(String valor) {
		float retorno;
		if (valor.isEmpty()) {
			retorno = 0.0F;
		} else {
			String separadorMilhar = retornarSeparadorMilhar();
			if (separadorMilhar.equals(".") && valor.contains(",")) {
				retorno = Float.parseFloat(valor.replace(separadorMilhar, "").replace(",", separadorMilhar));
			} else {
				retorno = Float.parseFloat(valor.replace(",", ""));
			}
		}

		return retorno;
	}

	/**
	 * Infers the grouping separator from the default locale's decimal separator: a '.' decimal
	 * gives ',', and any other decimal gives '.'.
	 */
	private static String retornarSeparadorMilhar() {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		String retorno = ".";
		if (dfs.getDecimalSeparator() == '.') {
			retorno = ",";
		}

		return retorno;
	}

	/**
	 * Strips '/', '-' and '.', and adds slashes back if exactly 8 characters remain, so
	 * "31-01-2020" is tested as "31/01/2020". Anything under 10 characters after this step, such
	 * as "1/2/20" (which becomes "1220"), returns false without parsing.
	 */
	public static boolean validarData(String data) {
		boolean retorno = false;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String dataSemMascara = data.replace("/", "");
		dataSemMascara = dataSemMascara.replace("-", "");
		dataSemMascara = dataSemMascara.replace(".", "");

		if (dataSemMascara.length() == 8) {
			dataSemMascara = dataSemMascara.substring(0, 2) + "/" + dataSemMascara.substring(2, 4) + "/" + dataSemMascara.substring(4, dataSemMascara.length());
		}

		if (dataSemMascara.length() >= 10) {
			try {
				// Strict parsing rejects dates like 31/02/2020 instead of rolling them over into
				// March.
				sdf.setLenient(false);
				sdf.parse(dataSemMascara);
				retorno = true;
			} catch (ParseException e) {
				// Data inválida: retorna false
			}
		}

		return retorno;
	}
}
