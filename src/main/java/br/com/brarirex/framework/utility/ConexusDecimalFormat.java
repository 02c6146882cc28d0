package br.com.brarirex.framework.utility;

import java.text.DecimalFormat;

public class ConexusDecimalFormat
{
    /**
     * Formata o valor informado para quantidade, com separador de milhar e até duas casas decimais.
     */
    public static String formatarParaQuantidade(double valor)
    {
        // Rounds half-even to two decimals. For example, 1234.567 becomes "1,234.57" in a US
        // locale and "1.234,57" in pt-BR.
        DecimalFormat formatador = new DecimalFormat("#,##0.##");
        return formatador.format(valor);
    }
}
